/*
 * View layout helpers and screen metrics. The metric functions read resources through
 * MokaBase.context, so it must be set before they are called. The margin helpers cast layoutParams
 * to MarginLayoutParams and throw when the parent uses params of another kind.
 */
package io.moka.mokabaselib.util

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import io.moka.mokabaselib.MokaBase
import org.json.JSONArray

private val resources get() = MokaBase.context!!.resources

fun View.topMargin(value: Int) {
    (layoutParams as ViewGroup.MarginLayoutParams).topMargin = value
    requestLayout()
}

/**
 * Unlike topMargin, this setter and the one for rightMargin request no layout, so the change shows
 * at the next layout pass.
 */
var View.leftMargin: Int
    get() = (layoutParams as ViewGroup.MarginLayoutParams).leftMargin
    set(value) {
        (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = value
    }

var View.rightMargin: Int
    get() = (layoutParams as ViewGroup.MarginLayoutParams).rightMargin
    set(value) {
        (layoutParams as ViewGroup.MarginLayoutParams).rightMargin = value
    }

fun getStatusBarSize(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the platform has no such dimension, and then the result is 0.
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

fun getToolBarSize(): Int {
    val value = TypedValue()
    // Resolves the theme's action bar height; the result is 0 when the theme does not define it.
    return if (MokaBase.context!!.theme.resolveAttribute(android.R.attr.actionBarSize, value, true))
        TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
    else 0
}

val deviceWidthPixel: Int
    get() = resources.displayMetrics.widthPixels

fun getDeviceHeightPixel(): Int = resources.displayMetrics.heightPixels

fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** For use inside an item view's scope: shows or hides [view]. */
fun View.visibleOrGone(view: View, visible: Boolean) = view.visibleOrGone(visible)

fun View.visibleFadeIn(duration: Long = 300L, onEnd: () -> Unit = {}) {
    visibility = View.VISIBLE
    // Starts from transparent, so a view faded out earlier, whose alpha stayed 0, shows again.
    alpha = 0f
    animate().alpha(1f).setDuration(duration).withEndAction(onEnd).start()
}

fun View.goneFadeOut(duration: Long = 300L, onEnd: () -> Unit = {}) {
    // The view keeps its space until the fade ends and only then becomes GONE; its alpha stays 0
    // afterwards.
    animate().alpha(0f).setDuration(duration).withEndAction {
        visibility = View.GONE
        onEnd()
    }.start()
}

fun ArrayList<*>.array2String(): String = JSONArray(this).toString()
