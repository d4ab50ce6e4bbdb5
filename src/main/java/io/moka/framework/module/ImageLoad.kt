/*
 * Loads a URL into an ImageView through GlideRequests; the fragment form needs an attached
 * fragment, because it reads the context with !!.
 */
package io.moka.framework.module

import android.support.v4.app.Fragment
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions

fun ImageView.load(glide: GlideRequests, url: String?) {
    glide.load(url).into(this)
}

fun ImageView.load(fragment: Fragment, url: String?) = load(GlideApp.with(fragment.context!!), url)

fun ImageView.circle(glide: GlideRequests, url: String?) {
    glide.load(url).apply(RequestOptions.circleCropTransform()).into(this)
}
