/*
 * The single test opens the splash screen and lets the paused main looper run its delayed work. It
 * then opens the activity that the splash started, using the same intent. It waits in real time
 * for the replacement servers to fill the today list, then captures each screen: capture draws the
 * window into a PNG, and printTexts lists its visible text.
 */
package io.moka.epodule

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.moka.epodule.app.main.MainActivity
import io.moka.epodule.app.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServers
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start of the app here: runs it under Robolectric against the replacement servers, from the
 * launcher activity on, and writes a PNG and the shown texts of each screen it reaches.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        StubServers.start()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        capture(splash, "splash")

        // Robolectric's main looper is paused, so 1.3 s of its clock is advanced to run work that
        // the splash posted for later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        val intent = shadowOf(splash).nextStartedActivity
        println("splash started ${intent.component?.className}, finishing: ${splash.isFinishing}")

        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val todayMatches = main.findViewById<RecyclerView>(R.id.recyclerView)
        val end = System.currentTimeMillis() + 20000
        // Waits up to 20 s of real time: each round runs 100 ms of looper time and then sleeps, so
        // server replies arriving on other threads can come in.
        while (System.currentTimeMillis() < end && (todayMatches.adapter?.itemCount ?: 0) == 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        // A last wait for background work, then two looper seconds so that delayed posts run
        // before the picture is taken.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        capture(main, "main")
    }

    private fun capture(activity: Activity, name: String) {
        val decor = activity.window.decorView
        // setup() laid out the window, so the decor has a size, and the native graphics mode makes
        // draw produce real pixels.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File("target/screens/$name.png")
        out.parentFile.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name: ${out.path}")
        printTexts(decor)
    }

    private fun printTexts(view: View) {
        // Hidden views and their subtrees are skipped; text is printed depth-first.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
