package io.moka.epodule.util

import android.os.Handler
import android.os.Looper

/** Runs [function] on the main thread after [millis] milliseconds; the handler it returns can cancel it. */
fun postMainDelay(function: () -> Unit, millis: Long): Handler =
    Handler(Looper.getMainLooper()).apply { postDelayed(function, millis) }
