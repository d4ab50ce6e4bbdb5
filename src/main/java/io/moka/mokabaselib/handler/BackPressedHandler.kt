package io.moka.mokabaselib.handler

import android.app.Activity
import android.widget.Toast

/**
 * The first back press shows [message]; a second one within two seconds finishes the activity.
 */
class BackPressedHandler(private val activity: Activity) {
    var message: String = ""
    private var lastPressedAt = 0L

    fun onBackPressed() {
        val now = System.currentTimeMillis()
        if (now - lastPressedAt < 2000) {
            activity.finish()
            return
        }
        lastPressedAt = now
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
