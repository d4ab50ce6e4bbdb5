package io.moka.epodule

import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import io.moka.epodule.app.main.MainActivity
import io.moka.epodule.component.Cache
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServers
import java.time.Duration

/**
 * Runs the app's screens against the replacement servers: starts them, and destroys every screen a
 * test opened so that its bus subscriptions go quiet.
 */
abstract class AppTestSupport {
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun startServers() {
        StubServers.start()
        Cache.leagueTeamRankList = null
        Cache.selectedVideoResult = null
    }

    @After
    fun closeScreens() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        idle()
    }

    fun <T : android.app.Activity> launch(type: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers += it }.setup().get()

    /** MainActivity with its start-up data and today's matches loaded. */
    fun launchMain(): MainActivity = launch(MainActivity::class.java).also { main ->
        waitFor { Cache.leagueTeamRankList != null && todayList(main).adapter!!.itemCount > 0 }
    }

    /** Leaves the screen and comes back to it, as going home and returning does. */
    fun stopAndStart(activity: android.app.Activity) {
        controllers.single { it.get() === activity }.pause().stop().restart().start().resume()
        idle()
    }

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until [condition] holds; the servers and background work run on real threads. */
    fun waitFor(timeoutMillis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle(10)
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    fun View.tap() {
        performClick()
        idle()
    }

    /** The screen's fragments and their pages, which live in each fragment's child manager. */
    inline fun <reified F : Fragment> AppCompatActivity.fragments(): List<F> =
        supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<F>()

    fun todayList(main: MainActivity): RecyclerView =
        main.fragments<io.moka.epodule.app.schedule.ScheduleFragment>().single().view!!.findViewById(R.id.recyclerView)
}
