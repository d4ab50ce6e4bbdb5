/*
 * Drives the app through its screens under Robolectric, mostly from the main activity. Each test
 * taps views, then advances the main looper with idle or waits with waitFor until asynchronous
 * loads appear, and asserts on adapters, bound rows, preferences, started intents, toasts and
 * dialogs. The private helpers find a page's fragment by its view model and bind a row before its
 * text is read. MokaPref, Cache and RxBus are shared process-wide, so preferences set before
 * launchMain shape the first load. Tests that subscribe to events or set the debug property remove
 * them again at the end.
 */
package io.moka.epodule

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayerView
import io.moka.epodule.ad.AdDialogFragment
import io.moka.epodule.app.clip.ClipFragment
import io.moka.epodule.app.clip.ClipItemFragment
import io.moka.epodule.app.clip.adapter.ClipAdapter
import io.moka.epodule.app.clip_player.ClipPlayerActivity
import io.moka.epodule.app.clip_player.adapter.CommentsAdapter
import io.moka.epodule.app.drawer.DrawerFragment
import io.moka.epodule.app.drawer.adapter.LeagueFilterAdapter
import io.moka.epodule.app.main.MainActivity
import io.moka.epodule.app.notification.NotificationActivity
import io.moka.epodule.app.rank.RankFragment
import io.moka.epodule.app.rank.adapter.LeagueAdapter
import io.moka.epodule.app.rank.adapter.RankAdapter
import io.moka.epodule.app.schedule.ScheduleFragment
import io.moka.epodule.app.schedule.adapter.TodayMatchesAdapter
import io.moka.epodule.app.schedule.adapter.Type
import io.moka.epodule.app.schedule_list.ScheduleListFragment
import io.moka.epodule.app.schedule_list.adapter.ScheduleAdapter
import io.moka.epodule.app.splash.SplashActivity
import io.moka.epodule.component.Cache
import io.moka.epodule.component.MokaPref
import io.moka.epodule.eventbus.Events
import io.moka.epodule.eventbus.RxBus
import io.moka.epodule.util.DateUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** One test for each thing the app does, each through the screens as a user reaches them. */
@RunWith(RobolectricTestRunner::class)
class UserFlowsTest : AppTestSupport() {

    /**
     * Scrolling and then idling 100 ms runs a layout pass so the row at this adapter position is
     * bound; findViewHolderForAdapterPosition gives null for a row not laid out, and the !! then
     * fails the test.
     */
    private fun RecyclerView.rowAt(position: Int): View {
        scrollToPosition(position)
        idle(100)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * single() fails unless exactly one DrawerFragment is attached.
     */
    private fun MainActivity.drawer() = fragments<DrawerFragment>().single().view!!

    /**
     * The week pager holds several ScheduleListFragment pages; only the current week's has
     * includeToday set, and single() requires exactly one such page.
     */
    private fun MainActivity.weekPage() = fragments<ScheduleListFragment>().single { it.viewModel.includeToday }

    private fun ScheduleListFragment.list() = view!!.findViewById<RecyclerView>(R.id.recyclerView)

    private fun MainActivity.rankView() = fragments<RankFragment>().single().view!!

    /**
     * Pages whose view model has no league never match.
     */
    private fun MainActivity.clipPage(shortName: String) =
        fragments<ClipItemFragment>().single { it.viewModel.league?.shortLeagueName == shortName }

    private fun ClipItemFragment.clips() = view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter as ClipAdapter

    private fun MainActivity.tapTab(id: Int) = findViewById<View>(id).tap()

    /** Lets the drawer's slide run: it moves only as frames are drawn. */
    private fun MainActivity.drawFrames() {
        // A 1x1 bitmap is enough because only the draw calls matter; 40 frames of 16 ms advance
        // about 640 ms of looper time.
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        repeat(40) { idle(16); window.decorView.draw(frame) }
    }

    private fun MainActivity.openDrawer() {
        // Tapping the home icon opens the drawer; the assertion below confirms the slide has
        // finished.
        findViewById<View>(R.id.imageView_home).tap()
        drawFrames()
        assertTrue(findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.LEFT))
    }

    @Test
    fun splashOpensMainAfterDelay() {
        val splash = launch(SplashActivity::class.java)
        // Nothing has started at 1150 ms and MainActivity has 100 ms later, so the hand-off
        // happens between 1150 and 1250 ms after launch.
        idle(1150)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(100)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The hand-off uses the fade_in enter animation and finishes the splash.
        assertEquals(R.anim.fade_in, shadowOf(splash).pendingTransitionEnterAnimationResourceId)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun startUpLoadsRanksAndBuildsLists() {
        val main = launchMain()
        // By the time launchMain returns, five leagues with ids 1 to 5, in that order, are cached
        // from the rank load.
        assertEquals(listOf(1L, 2L, 3L, 4L, 5L), Cache.leagueTeamRankList!!.map { it.id })
        waitFor { main.drawer().findViewById<RecyclerView>(R.id.recyclerView_filterList).adapter!!.itemCount == 4 }
        // The drawer filter lists four leagues while the clip pager has a page for each of the
        // five; the clip tab names show the extra one is KeSPA.
        waitFor { main.fragments<ClipFragment>().single().view!!.findViewById<ViewPager>(R.id.viewPager_clip).adapter!!.count == 5 }
    }

    @Test
    fun todayListSortedWithAdAndWithoutHiddenLeagues() {
        // Set before launch so the very first load already leaves out league 2.
        MokaPref.noShowLeagues = arrayListOf(2)
        val main = launchMain()
        val list = todayList(main)
        val items = (list.adapter as TodayMatchesAdapter).items
        // The ad row sits at index 1, right after the first match.
        assertEquals(Type.AD, items[1].type)
        val matches = items.filter { it.type == Type.MATCH }.map { it.scheduleData!! }
        assertEquals(4, matches.size)
        assertTrue(matches.none { it.leagueId == 2L })
        assertEquals(matches.sortedBy { it.matchTimestamp }, matches)
        assertTrue(matches.all { DateUtil.timestampToIntDate(it.matchTimestamp!!) == DateUtil.todayInt_byReal_yyyyMMdd })
        for (position in items.indices.filter { items[it].type == Type.MATCH }) {
            val match = items[position].scheduleData!!
            val row = list.rowAt(position)
            val startedAgo = System.currentTimeMillis() / 1000 - match.matchTimestamp!!
            // The live mark shows only when a match began between 1 second and just under two
            // hours ago: 90 minutes ago gives 5400 and is live, a match still to come gives a
            // negative value and is not.
            assertEquals(startedAgo in 1 until 2 * 60 * 60, row.findViewById<View>(R.id.view_live).visibility == View.VISIBLE)
            // Rows for 배틀그라운드 show matchInfo where other games show the home team's name.
            if (match.gameName == "배틀그라운드") assertEquals(match.matchInfo, row.text(R.id.textView_home))
            else assertEquals(match.home!!.teamName, row.text(R.id.textView_home))
        }
        assertEquals(View.GONE, main.findViewById<View>(R.id.textView_noMatches).visibility)

        // the strip scrolls to the match nearest to now, counting the ad row before it
        val targets = ArrayList<Int>()
        // getItemOffsets runs during layout with the RecyclerView.State, whose target position is
        // set while a smooth scroll runs, so recording it captures where the strip was asked to
        // scroll; the decoration is added before the event so it sees those passes.
        list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                if (state.hasTargetScrollPosition()) targets += state.targetScrollPosition
            }
        })
        // Publishing the filter event reloads the strip, and the scroll recorded above follows the
        // reload.
        RxBus.publish(Events.UPDATE_FILTER)
        waitFor { targets.isNotEmpty() }
        val now = System.currentTimeMillis()
        val reloaded = (list.adapter as TodayMatchesAdapter).items
        // Timestamps are in seconds, so they are scaled to milliseconds before comparing with now;
        // several layout passes may each record a target, so only the last is checked.
        val nearest = reloaded.indices.filter { reloaded[it].type == Type.MATCH }
                .minBy { Math.abs(reloaded[it].scheduleData!!.matchTimestamp!! * 1000 - now) }
        assertEquals(nearest, targets.last())
    }

    @Test
    fun dayWithNothingToShowEmptiesTheStrip() {
        val main = launchMain()
        // Hiding leagues 1 to 4 after launch leaves the day empty; the count of 0 shows no ad row
        // is kept on its own.
        MokaPref.noShowLeagues = arrayListOf(1, 2, 3, 4)
        RxBus.publish(Events.UPDATE_FILTER)
        waitFor { main.findViewById<View>(R.id.textView_noMatches).visibility == View.VISIBLE }
        assertEquals(0, todayList(main).adapter!!.itemCount)
    }

    @Test
    fun weekListHasDaysLeaguesAndMatches() {
        val main = launchMain()
        val page = main.weekPage()
        // The page loads asynchronously, so its items are read only once loading has turned false.
        waitFor { page.viewModel.loading == false }
        val items = (page.list().adapter as ScheduleAdapter).items
        val dates = items.filter { it.viewType == ScheduleAdapter.ViewType_Date }.map { it.dateInt }
        val yesterday = DateUtil.plusIntDate(DateUtil.todayInt_byReal_yyyyMMdd, -1)
        // Exactly seven date headers, in order, from yesterday to five days after today.
        assertEquals((0..6).map { DateUtil.plusIntDate(yesterday, it) }, dates)
        var date = 0
        var leagues = emptySet<String>()
        // Walks the flat list as date, league and match rows. Each league and match row carries
        // the date of the latest date header, and each match's league must have had its own row
        // since that header.
        for (item in items) when (item.viewType) {
            ScheduleAdapter.ViewType_Date -> { date = item.dateInt; leagues = emptySet() }
            ScheduleAdapter.ViewType_League -> { assertEquals(date, item.dateInt); leagues = leagues + item.leagueItem!!.league.leagueName!! }
            else -> { assertEquals(date, item.dateInt); assertTrue(item.matchItem!!.match.league.leagueName in leagues) }
        }
        val todayMatches = items.filter { it.dateInt == DateUtil.todayInt_byReal_yyyyMMdd && it.viewType == ScheduleAdapter.ViewType_Match }
        // No two of today's matches show the same time string.
        assertEquals(todayMatches.map { it.matchTimeString }.distinct(), todayMatches.map { it.matchTimeString })
        val list = page.list()
        val todayRow = list.rowAt(items.indexOfFirst { it.dateInt == DateUtil.todayInt_byReal_yyyyMMdd })
        assertEquals(View.VISIBLE, todayRow.findViewById<View>(R.id.textView_today).visibility)
        // Row 0 is yesterday's header, so the today label stays hidden there.
        assertEquals(View.GONE, list.rowAt(0).findViewById<View>(R.id.textView_today).visibility)
        for (item in todayMatches) {
            val row = list.rowAt(items.indexOf(item))
            val startedAgo = System.currentTimeMillis() / 1000 - item.matchItem!!.match.matchTimestamp!!
            // Live here means begun under one hour ago, half the window the today strip uses.
            assertEquals(startedAgo in 1 until 60 * 60, row.findViewById<View>(R.id.view_live).visibility == View.VISIBLE)
            // Scores stay hidden while show-result is off.
            assertEquals(View.GONE, row.findViewById<View>(R.id.textView_result).visibility)
        }
    }

    @Test
    fun arrowsSwipeAndGoTodayMoveTheWeek() {
        val main = launchMain()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        // The pager opens on the current week's page, and that index is the reference for the
        // moves below.
        val todayIndex = pager.currentItem
        val goToday = main.findViewById<View>(R.id.textView_goToday)
        fun header() = main.findViewById<TextView>(R.id.textView_date).text.toString()
        // A week's header begins with its first day, which is yesterday shifted by whole weeks:
        // weeks = 1 gives today + 6 days, weeks = -3 gives today - 22 days, formatted as month,
        // day and weekday.
        fun startOfWeek(weeks: Int) = DateUtil.formatDateToString(
            Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, weeks * 7 - 1) }.time, "MM. dd (E)")
        assertTrue(header().startsWith(startOfWeek(0)))
        // Go-today is shown only while the pager is away from the current week.
        assertEquals(View.GONE, goToday.visibility)
        main.findViewById<View>(R.id.imageView_right).tap()
        assertEquals(todayIndex + 1, pager.currentItem)
        assertTrue(header().startsWith(startOfWeek(1)))
        assertEquals(View.VISIBLE, goToday.visibility)
        // Both the left area and the left arrow step one page back: from +1 to 0, then to -1.
        main.findViewById<View>(R.id.view_left).tap()
        main.findViewById<View>(R.id.imageView_left).tap()
        assertEquals(todayIndex - 1, pager.currentItem)
        // Setting the page directly, as a swipe would, also updates the header.
        pager.currentItem = todayIndex - 3
        idle(100)
        assertTrue(header().startsWith(startOfWeek(-3)))
        goToday.tap()
        // 600 ms of looper time is allowed for the move back before the page is checked.
        idle(600)
        assertEquals(todayIndex, pager.currentItem)
        assertTrue(header().startsWith(startOfWeek(0)))
        assertEquals(View.GONE, goToday.visibility)
    }

    @Test
    fun bottomTabsSwitchPagesAndRetapScrollsToTop() {
        val main = launchMain()
        // Events are collected under a throwaway subscriber key, which is unregistered at the end
        // so later tests do not feed this list.
        val scrolls = ArrayList<Any>()
        val subscriber = Any()
        RxBus.subscribe(Events.SCROLL_TO_TOP, subscriber) { scrolls += it }
        val pages = main.findViewById<ViewPager>(R.id.viewPager_container)
        val home = main.findViewById<ImageView>(R.id.imageView_home)
        main.tapTab(R.id.view_rank)
        // Rank is page 1, clip page 2 and schedule page 0; on the rank tab the home icon uses the
        // black menu drawable.
        assertEquals(1, pages.currentItem)
        assertEquals(R.drawable.vc_menu_black, shadowOf(home.drawable).createdFromResId)
        main.tapTab(R.id.view_clip)
        assertEquals(2, pages.currentItem)
        main.tapTab(R.id.view_schedule)
        assertEquals(0, pages.currentItem)
        assertEquals(R.drawable.vc_menu, shadowOf(home.drawable).createdFromResId)
        // Switching tabs publishes nothing; only tapping the tab already shown publishes
        // SCROLL_TO_TOP, once, with true.
        assertTrue(scrolls.isEmpty())
        main.tapTab(R.id.view_schedule)
        assertEquals(listOf<Any>(true), scrolls)
        RxBus.unregister(subscriber)
    }

    @Test
    fun rankShowsLeagueChipsAndTables() {
        val main = launchMain()
        val rank = main.rankView()
        val chips = rank.findViewById<RecyclerView>(R.id.recyclerView_leagues)
        val table = rank.findViewById<RecyclerView>(R.id.recyclerView_rank)
        waitFor { chips.adapter!!.itemCount == 4 && table.adapter!!.itemCount > 0 }
        // The chips keep the cached order but leave out KeSPA, which the clip tabs do list.
        assertEquals(listOf("LCK", "OWL", "CK", "PSS"), (chips.adapter as LeagueAdapter).items.map { it.league.shortLeagueName })
        assertEquals("2018 LoL 챔피언스 코리아 스프링", rank.text(R.id.textView_leagueTitle))
        assertEquals(View.GONE, rank.findViewById<View>(R.id.textView_notice).visibility)
        val rows = (table.adapter as RankAdapter).items
        // The first table row has no team: it is the column header, whose rank cell reads 순위.
        assertNull(rows[0].team)
        // Teams follow in rank order from 1 to 6.
        assertEquals(listOf(1, 2, 3, 4, 5, 6), rows.drop(1).map { it.team!!.rank })
        assertTrue(rows.all { it.viewType == RankAdapter.ViewType_Lol })
        assertEquals("순위", table.rowAt(0).text(R.id.textView_lolRank))
        assertEquals("15W 3L", table.rowAt(1).text(R.id.textView_lolWinLose))

        // Chip 3 is PSS. Its table has five rows, all of the PUBG type including the header, and
        // it shows the notice that the LoL and Overwatch tables hide.
        chips.rowAt(3).findViewById<View>(R.id.constraint_container).tap()
        waitFor { (table.adapter as RankAdapter).items.size == 5 }
        assertEquals(View.VISIBLE, rank.findViewById<View>(R.id.textView_notice).visibility)
        assertTrue((table.adapter as RankAdapter).items.all { it.viewType == RankAdapter.ViewType_Pubg })

        chips.rowAt(1).findViewById<View>(R.id.constraint_container).tap()
        waitFor { (table.adapter as RankAdapter).items.firstOrNull()?.viewType == RankAdapter.ViewType_Overwatch }
        // Overwatch ranks are zero-padded to two digits.
        assertEquals("01", table.rowAt(1).text(R.id.textView_overwatchRank))
        assertEquals(View.GONE, rank.findViewById<View>(R.id.textView_notice).visibility)
    }

    @Test
    fun clipPagesSearchTheirLeagueAndPage() {
        val main = launchMain()
        main.tapTab(R.id.view_clip)
        val tabs = main.findViewById<android.support.design.widget.TabLayout>(R.id.tabLayout_leagues)
        waitFor { tabs.tabCount == 5 }
        assertEquals(listOf("LCK", "OWL", "CK", "KeSPA", "PSS"), (0 until 5).map { tabs.getTabAt(it)!!.text.toString() })
        val expectedFirst = mapOf("LCK" to "LCK Spring 2018", "OWL" to "오버워치 리그 하이라이트", "PSS" to "PSS", "CK" to "CK", "KeSPA" to "하이라이트")
        for ((league, words) in expectedFirst) {
            val page = main.clipPage(league)
            waitFor { page.view != null && page.clips().itemCount > 0 }
            // Each page's first result mentions its own league, so each page queries for its
            // league instead of sharing one result list.
            assertTrue(page.clips().items.first().searchResult.snippet!!.title!!.contains(words))
        }
        val lck = main.clipPage("LCK")
        val list = lck.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // Binding the last row fetches the next page; the LCK results then total eight distinct
        // video ids, so pages do not repeat clips.
        list.rowAt(lck.clips().itemCount - 1)
        waitFor { lck.clips().itemCount == 8 }
        assertEquals(8, lck.clips().items.map { it.searchResult.id!!.videoId }.distinct().size)
        list.rowAt(7)
        // Sleeping in real time lets any background fetch run before the looper is drained; the
        // count staying at 8 shows no rows are appended past the eighth.
        Thread.sleep(300)
        idle(100)
        assertEquals(8, lck.clips().itemCount)
    }

    @Test
    fun clipPlayerCuesVideoAndListsComments() {
        // Launched before any clip is chosen, the player finishes straight away.
        assertTrue(launch(ClipPlayerActivity::class.java).isFinishing)
        val main = launchMain()
        main.tapTab(R.id.view_clip)
        waitFor { main.fragments<ClipItemFragment>().any { it.viewModel.league?.shortLeagueName == "LCK" } }
        val lck = main.clipPage("LCK")
        waitFor { lck.view != null && lck.clips().itemCount > 0 }
        val clips = lck.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        clips.rowAt(lck.clips().itemCount - 1)
        waitFor { lck.clips().itemCount == 8 }
        // One clip is picked by its video id, so the test does not depend on the order the results
        // arrived in.
        val position = lck.clips().items.indexOfFirst { it.searchResult.id!!.videoId == "LCKspr18g01" }
        val first = lck.clips().items[position].searchResult
        clips.rowAt(position).findViewById<View>(R.id.textView_title).tap()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ClipPlayerActivity::class.java.name, intent.component!!.className)
        // Tapping a title stores the chosen search result in Cache and starts the player.
        assertEquals(first, Cache.selectedVideoResult)

        val player = launch(ClipPlayerActivity::class.java, intent)
        // The view's player records which video was cued.
        val stand = player.findViewById<YouTubePlayerView>(R.id.youTubePlayerView).player!!
        assertEquals(first.id!!.videoId, stand.cuedVideoId)
        val comments = player.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { comments.adapter!!.itemCount > 1 }
        // Row 0 is a header with the video's title, and comments start at row 1.
        assertEquals(first.snippet!!.title, comments.rowAt(0).text(R.id.textView_title))
        val firstComment = (comments.adapter as CommentsAdapter).items[0].commentThread.snippet!!.topLevelComment!!.snippet!!
        assertEquals(firstComment.authorDisplayName, comments.rowAt(1).text(R.id.textView_name))
        // The comment text contains no '<', so markup in comments is not shown raw.
        assertFalse(comments.rowAt(1).text(R.id.textView_comment).contains("<"))
        comments.rowAt(comments.adapter!!.itemCount - 1)
        // Binding the last comment loads one more batch, giving one header row plus eight
        // comments.
        waitFor { comments.adapter!!.itemCount == 1 + 8 }

        stand.setFullscreen(true)
        // Back while fullscreen only leaves fullscreen, and the activity stays open.
        player.onBackPressed()
        assertFalse(stand.isFullscreen)
        assertFalse(player.isFinishing)
        // A SERVICE_MISSING failure shows a dialog.
        player.onInitializationFailure(null, YouTubeInitializationResult.SERVICE_MISSING)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // A result for request code 1, even a cancel, makes the screen set up a new player that
        // cues the same video again.
        shadowOf(player).callOnActivityResult(1, Activity.RESULT_CANCELED, null)
        val retried = player.findViewById<YouTubePlayerView>(R.id.youTubePlayerView).player!!
        assertTrue(retried !== stand && retried.cuedVideoId == first.id!!.videoId)
        player.onInitializationFailure(null, YouTubeInitializationResult.INTERNAL_ERROR)
        // Other failures produce a toast naming the error.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("INTERNAL_ERROR"))
        // Back outside fullscreen finishes the player.
        player.onBackPressed()
        assertTrue(player.isFinishing)
    }

    @Test
    fun showResultTogglesScoresInWeekList() {
        val main = launchMain()
        val page = main.weekPage()
        waitFor { page.viewModel.loading == false }
        main.openDrawer()
        // Each tap on this drawer item flips MokaPref.isShowResult and announces the new state in
        // a toast; while results are on, the check mark is at full alpha.
        main.drawer().findViewById<View>(R.id.textView_showResult).tap()
        assertTrue(MokaPref.isShowResult)
        assertEquals("경기 결과가 리스트에 보여집니다 !!!", ShadowToast.getTextOfLatestToast())
        assertEquals(1f, main.drawer().findViewById<View>(R.id.imageView_showResultCheck).alpha)
        val items = (page.list().adapter as ScheduleAdapter).items
        // Picks a played match, one with a home score, outside 배틀그라운드, so a home : away score can
        // be compared.
        val played = items.first { it.viewType == ScheduleAdapter.ViewType_Match && it.matchItem!!.match.homeScore != null && it.matchItem!!.match.gameName != "배틀그라운드" }
        val match = played.matchItem!!.match
        val row = page.list().rowAt(items.indexOf(played))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.textView_result).visibility)
        assertEquals("${match.homeScore} : ${match.awayScore}", row.text(R.id.textView_result))
        // A match dated after today shows no result even with results on.
        val future = items.indexOfLast { it.viewType == ScheduleAdapter.ViewType_Match && it.dateInt > DateUtil.todayInt_byReal_yyyyMMdd }
        assertEquals(View.GONE, page.list().rowAt(future).findViewById<View>(R.id.textView_result).visibility)

        main.drawer().findViewById<View>(R.id.textView_showResult).tap()
        assertFalse(MokaPref.isShowResult)
        assertEquals("경기 결과가 가려집니다", ShadowToast.getTextOfLatestToast())
        // Positions found before the toggle still hold, so turning results off rebinds the rows
        // without reordering them.
        assertEquals(View.GONE, page.list().rowAt(items.indexOf(played)).findViewById<View>(R.id.textView_result).visibility)
    }

    @Test
    fun leagueFilterHidesLeaguesButNotTheLastOne() {
        val main = launchMain()
        // Stopping and restarting the activity first shows the filter list is still built after it
        // comes back.
        stopAndStart(main)
        main.openDrawer()
        val filter = main.drawer().findViewById<RecyclerView>(R.id.recyclerView_filterList)
        waitFor { filter.adapter!!.itemCount == 4 }
        val items = (filter.adapter as LeagueFilterAdapter).items
        // isFiltered true marks a league as shown, and at launch every league is.
        assertTrue(items.all { it.isFiltered })
        fun tapLeague(position: Int) = filter.rowAt(position).findViewById<View>(R.id.textView_leagueName).tap()

        // Tapping a shown league hides it. Its id joins noShowLeagues, its mark fades to 0.2
        // alpha, the rank chips drop to three and the today strip loses league 2.
        tapLeague(1)
        assertEquals(listOf(2), MokaPref.noShowLeagues)
        assertFalse(items[1].isFiltered)
        val mark = filter.rowAt(1).findViewById<View>(R.id.imageView_filter)
        assertEquals(0.2f, mark.alpha)
        val markLeft = IntArray(2).also { mark.getLocationOnScreen(it) }[0]
        val drawerLeft = IntArray(2).also { main.drawer().getLocationOnScreen(it) }[0]
        // The faded mark must still lie horizontally within the drawer.
        assertTrue(markLeft >= drawerLeft && markLeft + mark.width <= drawerLeft + main.drawer().width)
        val chips = main.rankView().findViewById<RecyclerView>(R.id.recyclerView_leagues)
        waitFor { chips.adapter!!.itemCount == 3 }
        waitFor { (todayList(main).adapter as TodayMatchesAdapter).items.none { it.scheduleData?.leagueId == 2L } }

        // Tapping the league again removes its id and brings the fourth chip back.
        tapLeague(1)
        assertEquals(emptyList<Int>(), MokaPref.noShowLeagues)
        waitFor { chips.adapter!!.itemCount == 4 }

        // Hiding three leagues stores ids 1, 2 and 4. Tapping the last league still shown is
        // refused with a toast and changes nothing, so the last visible league cannot be hidden
        // this way.
        tapLeague(0); tapLeague(1); tapLeague(2)
        assertEquals(listOf(1, 2, 4), MokaPref.noShowLeagues)
        tapLeague(3)
        assertEquals("최소 하나는 선택해야 해요 :(", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(1, 2, 4), MokaPref.noShowLeagues)
        assertTrue(items[3].isFiltered)
    }

    @Test
    fun drawerNotificationMarketAndVersion() {
        val main = launchMain()
        main.openDrawer()
        // The notification item only shows a toast.
        main.drawer().findViewById<View>(R.id.textView_notification).tap()
        assertEquals("준비중입니다. 잠시만 기다려주세요 :)", ShadowToast.getTextOfLatestToast())
        // The bound view opens a store page through a market: URI with ACTION_VIEW.
        main.drawer().findViewById<View>(R.id.view_bound).tap()
        val market = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market", market.data!!.scheme)
        assertEquals("version Thank you .", main.drawer().text(R.id.textView_appVersion))
    }

    @Test
    fun backClosesDrawerThenExits() {
        val main = launchMain()
        main.openDrawer()
        // With the drawer open, back only closes it.
        main.onBackPressed()
        main.drawFrames()
        assertFalse(main.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.LEFT))
        assertFalse(main.isFinishing)

        // With the drawer closed, back shows AdDialogFragment, and only its 종료하기 button finishes
        // the activity.
        main.onBackPressed()
        idle()
        val dialog = main.supportFragmentManager.findFragmentByTag("AdDialogFragment") as AdDialogFragment
        val ok = (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals("종료하기", ok.text.toString())
        assertFalse(main.isFinishing)
        ok.tap()
        assertTrue(main.isFinishing)

        // The debug property is set before launch and swaps the exit dialog for a press-back-twice
        // toast; finally clears it so other tests get the dialog.
        System.setProperty("epodule.debug", "true")
        try {
            val debugMain = launchMain()
            debugMain.onBackPressed()
            assertEquals("'뒤로'버튼을 한번 더 누르면 꺼져요오", ShadowToast.getTextOfLatestToast())
            assertFalse(debugMain.isFinishing)
            debugMain.onBackPressed()
            assertTrue(debugMain.isFinishing)
        } finally {
            System.clearProperty("epodule.debug")
        }
    }

    @Test
    fun notificationScreenOpens() {
        val screen = launch(NotificationActivity::class.java)
        val content = screen.findViewById<ViewGroup>(android.R.id.content)
        // The screen shows a single visible root view.
        assertEquals(1, content.childCount)
        assertTrue(content.getChildAt(0).isShown)
        // The manifest declares NotificationActivity, so an explicit intent for it resolves.
        assertTrue(screen.packageManager.queryIntentActivities(Intent(screen, NotificationActivity::class.java), 0).isNotEmpty())
    }
}
