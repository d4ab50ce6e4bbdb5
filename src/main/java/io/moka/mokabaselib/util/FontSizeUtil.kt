package io.moka.mokabaselib.util

import android.util.TypedValue
import android.widget.TextView

/**
 * Sets text sizes in dp, so text keeps its size whatever the user's font scale.
 */
object FontSizeUtil {
    fun size(size: Float, vararg textViews: TextView) {
        textViews.forEach { it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size) }
    }

    @JvmName("sizeOfArray")
    fun size(size: Float, textViews: Array<out TextView>) = size(size, *textViews)
}
