/*
 * Fetches a week of match schedules from the API and turns them into a flat, date-grouped row list
 * for the fragment's adapter. loadData requests the range, and a successful result goes to
 * makeAdapterData. makeAdapterData first hands the view seven bare date rows, then pauses briefly.
 * It then slots league and match rows under their dates, clears the loading flag and asks the view
 * to update.
 */
package io.moka.epodule.app.schedule_list

import io.moka.epodule.app.schedule_list.adapter.ScheduleAdapter
import io.moka.epodule.component.MokaPref
import io.moka.epodule.server.api.AppAPI
import io.moka.epodule.server.model.League
import io.moka.epodule.server.response.Result
import io.moka.epodule.server.response.ScheduleData
import io.moka.epodule.util.DateUtil
import io.moka.epodule.util.DateUtil.formatIntDateToString_format
import io.moka.epodule.util.DateUtil.formatTimestampToString
import io.moka.framework.module.on
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScheduleListPresenter(var view: ScheduleListFragment) {
    //데이터를 불러온다.
    fun loadData(startTimestamp: Long, endTimestamp: Long) {
        // The upper bound is the timestamp of the day after the end date, so the request reaches
        // past the end day rather than stopping at endTimestamp itself.
        val dayAfterEndDateInt = DateUtil.plusIntDate(DateUtil.timestampToIntDate(endTimestamp), 1)
        val dayAfterEndTimestamp = DateUtil.getTimestampFromIntDate(dayAfterEndDateInt)

        on(
            AppAPI.api.getSchedule(startTimestamp, dayAfterEndTimestamp)
            , success = {
                makeAdapterData(it, startTimestamp)
            }
            , error = { error, throwable ->
            }
        )
    }

    /**
     * Builds seven date rows, then slots each match's league and match rows under its date. List
     * work runs on Dispatchers.Default; the view is touched only on the main thread.
     */
    private fun makeAdapterData(body: Result<List<ScheduleData>>, startDateTimestamp: Long) = GlobalScope.launch(Dispatchers.Main) {
        val items = ArrayList<ScheduleAdapter.Data>()
        view.viewModel.loading = true
        withContext(Dispatchers.Default) {
            // Offsets 0 to 6 give exactly seven date rows starting on the start day; the first and
            // last of these later bound which matches are kept.
            for (index in 0..6) {
                //7일간의 날짜 아이템을 만든다.
                val dateInt = DateUtil.plusIntDate(DateUtil.timestampToIntDate(startDateTimestamp), index)
                items.add(ScheduleAdapter.Data(ScheduleAdapter.ViewType_Date, dateInt, dateString = dateInt.formatIntDateToString_format("MM. dd (E)")))
            }
        }
        view.setItems(items)
        withContext(Dispatchers.Default) {
            delay(123)
        }
        withContext(Dispatchers.Default) {
            // Sorting by time first means matches within a day are appended in time order, since
            // each new row goes after the day's current last row.
            body.items?.sortedBy { it.matchTimestamp }
                ?.filter { data -> MokaPref.noShowLeagues.none { it.toLong() == data.leagueId } }
                ?.filter { data -> data.matchTimestamp!!.formatTimestampToString("yyyyMMdd").toInt() >= items.first().dateInt && data.matchTimestamp!!.formatTimestampToString("yyyyMMdd").toInt() <= items.last().dateInt }
                ?.forEach { data ->
                    //matchTimestamp -> dateInt 로 변경한다
                    val matchDateInt = data.matchTimestamp!!.formatTimestampToString("yyyyMMdd").toInt()
                    // Both lists are taken before any insert in this pass, so the league check and
                    // insert position reflect the day's rows as they stood.
                    val thisDayAll = items.filter { it.dateInt == matchDateInt }
                    val thisDayLeagues = thisDayAll.filter { it.viewType == ScheduleAdapter.ViewType_League }
                    //해당 날짜에 해당 리그가 없을 때.. 리그를 추가한다.
                    if (thisDayLeagues.none { it.leagueItem!!.league.leagueName == data.league.leagueName }) {
                        val leagueData = ScheduleAdapter.Data(
                            ScheduleAdapter.ViewType_League
                            , matchDateInt
                            , leagueItem = ScheduleAdapter.LeagueItem(League(leagueName = data.league.leagueName, logo = data.league.logo))
                        )
                        // indexOf of the day's last row plus one places the league row at the end
                        // of that day's block.
                        items.add(items.indexOf(thisDayAll.lastOrNull()) + 1, leagueData)
                    }
                    //해당 날짜에 해당 시간대 경기 아이템이 없을 때.. 아이템을 추가한다.
                    val matchData = ScheduleAdapter.Data(
                        ScheduleAdapter.ViewType_Match
                        , matchDateInt
                        , matchTimeString = data.matchTimestamp!!.formatTimestampToString("aa hh:mm")
                        , matchItem = ScheduleAdapter.MatchItem(data)
                    )
                    // A match is dropped when any row on the same date already has the same "aa
                    // hh:mm" string, so two matches at one time on one day yield one match row.
                    if (!items.any {
                            it.matchTimeString == matchData.matchTimeString
                                    && it.dateInt == matchData.dateInt
                        })
                        // The day's last row may be the league row just added, so the match lands
                        // directly beneath it.
                        items.add(items.indexOf(items.last { it.dateInt == matchDateInt }) + 1, matchData)
                }
        }
        // Loading is cleared and the view refreshed only after all insertion finishes.
        view.viewModel.loading = false
        view.updateItems()
    }
}
