/*
 * Checks three rules in isolation under Robolectric. They cover how the hidden-league preference
 * reads back and recovers from a bad stored value, how the main pager adapter treats a repeated
 * fragment and finds pages by tab state, and which row types an index resolves to.
 */
package io.moka.epodule

import io.moka.epodule.app.clip.ClipFragment
import io.moka.epodule.app.main.adapter.MainPagerAdapter
import io.moka.epodule.app.navi_of_bottom.BottomNaviState
import io.moka.epodule.app.notification.NotificationActivity
import io.moka.epodule.app.rank.RankFragment
import io.moka.epodule.app.schedule.ScheduleFragment
import io.moka.epodule.app.schedule.adapter.Type
import io.moka.epodule.component.MokaPref
import io.moka.mokabaselib.MokaBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules the screens rest on: the saved hidden leagues, the main pages' indexes and the today-row types. */
@RunWith(RobolectricTestRunner::class)
class RulesTest : AppTestSupport() {

    @Test
    fun hiddenLeaguesRoundTripAndFallBackToNone() {
        assertEquals(emptyList<Int>(), MokaPref.noShowLeagues)
        MokaPref.noShowLeagues = arrayListOf(3, 1)
        assertEquals(listOf(3, 1), MokaPref.noShowLeagues)
        // commit() writes synchronously, so the next read sees the truncated value; the getter is
        // expected to give an empty list for it rather than throw.
        MokaPref.getSharedPreferences(MokaBase.context!!).edit().putString("Moka.KEY_NOT_FILTERED_LEAGUE", "[1,").commit()
        assertEquals(emptyList<Int>(), MokaPref.noShowLeagues)
    }

    @Test
    fun mainPagesIgnoreDuplicatesAndIndexByType() {
        val adapter = MainPagerAdapter(launch(NotificationActivity::class.java).supportFragmentManager)
        val schedule = ScheduleFragment()
        // The same ScheduleFragment instance is passed twice; the count of 2 shows the repeat is
        // dropped instead of becoming a third page.
        adapter.addItems(schedule, RankFragment(), schedule)
        assertEquals(2, adapter.count)
        assertEquals(0, adapter.getItemIndex(BottomNaviState.Schedule))
        assertEquals(1, adapter.getItemIndex(BottomNaviState.Rank))
        // A tab whose fragment was never added throws IndexOutOfBoundsException rather than
        // returning -1.
        assertEquals(IndexOutOfBoundsException::class.java, runCatching { adapter.getItemIndex(BottomNaviState.Clip) }.exceptionOrNull()!!.javaClass)
        adapter.addItem(ClipFragment())
        assertEquals(2, adapter.getItemIndex(BottomNaviState.Clip))
    }

    @Test
    fun todayRowTypesByIndex() {
        assertEquals(Type.MATCH, Type[0])
        assertEquals(Type.AD, Type[1])
        // Only indexes 0 and 1 resolve to a type.
        assertEquals(IndexOutOfBoundsException::class.java, runCatching { Type[2] }.exceptionOrNull()!!.javaClass)
    }
}
