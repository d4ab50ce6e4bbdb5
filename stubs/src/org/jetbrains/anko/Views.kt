// Stand-in for Anko's toast, dip and textColor helpers (not served by any registry).
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast

fun Context.toast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)
fun View.dip(value: Float): Int = context.dip(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
