package io.moka.mokabaselib

import android.annotation.SuppressLint
import android.content.Context

/**
 * Holds the application context for the library's helpers; the Application sets it on start.
 */
@SuppressLint("StaticFieldLeak")
object MokaBase {
    var context: Context? = null
}
