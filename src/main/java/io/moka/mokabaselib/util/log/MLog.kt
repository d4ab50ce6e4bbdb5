/*
 * Debug logging under one tag, MokaLog, through Android's Log.
 */
package io.moka.mokabaselib.util.log

import android.util.Log

object MLog {
    fun deb(message: String) {
        Log.d("MokaLog", message)
    }
}
