package io.moka.epodule.util

import android.os.Handler
import android.os.Looper

/** Runs [function] on the main thread after [millis] milliseconds. */
fun postMainDelay(function: () -> Unit, millis: Long) {
    Handler(Looper.getMainLooper()).postDelayed(function, millis)
}
