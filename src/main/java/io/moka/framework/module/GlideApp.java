package io.moka.framework.module;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point to Glide that hands out {@link GlideRequests}; Glide builds them through the app's
 * generated module, com.bumptech.glide.GeneratedAppGlideModuleImpl.
 */
public final class GlideApp {
  private GlideApp() {
  }

  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    return (GlideRequests) Glide.with(context);
  }
}
