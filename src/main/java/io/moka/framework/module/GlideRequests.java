/*
 * Narrows every request-building method of Glide's RequestManager so that it returns the project's
 * GlideRequest type instead of the base RequestBuilder. The typed entry points (asBitmap, asGif,
 * asDrawable, load, download, asFile) simply call the inherited version and cast the result. Those
 * casts hold because the inherited builders create their requests through as(), which is
 * overridden here to construct GlideRequest. Default options passed in are converted to
 * GlideOptions before being stored, so the manager's stored options are always of that subtype.
 */
package io.moka.framework.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * A {@link RequestManager} whose methods return {@link GlideRequest} objects and which
 * wraps any default {@link RequestOptions} in {@link GlideOptions}.
 *
 * @see GlideOptions
 */
public class GlideRequests extends RequestManager {
  /**
   * Pure pass-through. The glide instance and context kept by the base class are later read by
   * as() when building each request.
   */
  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode,context);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    // This is the single factory for typed requests. Any builder the base class creates goes
    // through here, so it is a GlideRequest, and that is what makes the casts in the methods below
    // valid.
    return new GlideRequest<>(this.glide,this,resourceClass,this.context);
  }

  @NonNull
  @Override
  public GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions toApply) {
    // The base method returns the manager itself, so the result can be cast back to this subclass
    // for chaining.
    return (GlideRequests) super.applyDefaultRequestOptions(toApply);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @Override
  public GlideRequests setDefaultRequestOptions(@NonNull RequestOptions toSet) {
    // The base implementation replaces the defaults through setRequestOptions below, which wraps
    // them as GlideOptions.
    return (GlideRequests) super.setDefaultRequestOptions(toSet);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Bitmap> asBitmap() {
    // The base version calls as(Bitmap.class) and then applies bitmap decode options, so the
    // object is already a GlideRequest<Bitmap>.
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
    // The load overloads start from asDrawable() and then set the model, so each one yields a
    // GlideRequest<Drawable>.
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  @SuppressWarnings("unchecked")
  @Deprecated
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable URL url) {
    // Kept only to match the deprecated base overload.
    return (GlideRequest<Drawable>) super.load(url);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable byte[] model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable Object model) {
    // Catch-all for model types that have no typed overload.
    return (GlideRequest<Drawable>) super.load(model);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> downloadOnly() {
    // The download variants produce File results instead of decoded images.
    return (GlideRequest<File>) super.downloadOnly();
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> download(@Nullable Object model) {
    return (GlideRequest<File>) super.download(model);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    // Options that are already GlideOptions are stored as they are, which avoids wrapping them
    // twice.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      // A plain RequestOptions, for example one with centerCrop set, is copied into a fresh
      // GlideOptions that keeps those settings.
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }
}
