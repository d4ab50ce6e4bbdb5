package io.moka.epodule.app.schedule

import io.moka.epodule.app.schedule.adapter.TodayMatchesAdapter
import io.moka.epodule.app.schedule.adapter.Type
import io.moka.epodule.component.MokaPref
import io.moka.epodule.server.api.AppAPI
import io.moka.epodule.server.response.Result
import io.moka.epodule.server.response.ScheduleData
import io.moka.epodule.util.DateUtil
import io.moka.framework.module.on
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.concurrent.Future

class SchedulePresenter(var view: ScheduleFragment) {

    fun loadTodayData(startTimestamp: Long, endTimestamp: Long) {
        AppAPI.api.getSchedule(startTimestamp, endTimestamp)
                .on({ body ->
                    makeTodayMatchesData(body)
                }, { res, e ->
                })
    }

    /**
     * A null items list shows the empty state and never reaches the adapter. A list with no match
     * left to show (empty, or every league hidden) shows the empty state with an empty strip.
     */
    private fun makeTodayMatchesData(body: Result<List<ScheduleData>>): Future<Unit> = doAsync {
        if (body.items == null) {
            uiThread {
                view.viewModel.isNoMatchesToday = true
            }
            return@doAsync
        }

        var selectedIndex = 0
        var pos = 0
        // The sentinel is about 11.5 days in milliseconds, so a match further than that from now
        // never becomes the selection and index 0 stays.
        var preDiff = 1000000000L
        val items: ArrayList<TodayMatchesAdapter.Data> = arrayListOf()

        // Sorting runs before the hidden-league filter, so positions follow match time. A null
        // timestamp sorts first but is still dereferenced below.
        val scheduleDatas: List<ScheduleData> = body.items!!.sortedBy { it.matchTimestamp ?: 0 }.filter { schedule -> MokaPref.noShowLeagues.none { schedule.leagueId == it.toLong() } }

        for (scheduleData in scheduleDatas) {
            items.add(TodayMatchesAdapter.Data(Type.MATCH, scheduleData))
            // matchTimestamp is in seconds and is scaled to milliseconds to compare with the
            // current time. Example: 1000 s becomes 1,000,000 ms.
            val diff: Long = Math.abs((scheduleData.matchTimestamp!! * 1000) - DateUtil.getTimestampInMillis())
            if (diff < preDiff) {
                selectedIndex = pos
                preDiff = diff
            }
            pos++
        }
        // add AD to list; every match after the first moves one row down
        if (items.isNotEmpty()) items.add(1, TodayMatchesAdapter.Data(Type.AD, null))
        if (selectedIndex > 0) selectedIndex++
        uiThread {
            view.viewModel.isNoMatchesToday = items.isEmpty()
            view.setTodayMatchesData(items, selectedIndex)
        }

    }
}
