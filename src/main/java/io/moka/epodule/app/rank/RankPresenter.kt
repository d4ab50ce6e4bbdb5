/*
 * Turns the cached league rank list into display rows off the main thread and passes them to the
 * fragment through uiThread. One method builds a filtered, ordered league list, and the other
 * builds ranking rows for one chosen league from the same cache.
 */
package io.moka.epodule.app.rank

import io.moka.epodule.app.rank.adapter.LeagueAdapter
import io.moka.epodule.app.rank.adapter.RankAdapter
import io.moka.epodule.component.Cache
import io.moka.epodule.component.MokaPref
import io.moka.epodule.server.model.League
import io.moka.epodule.server.response.LeagueTeamRankData
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class RankPresenter(var view: RankFragment) {

    fun makeLeaguesListData() = doAsync {
        val leagueTeamRankList = Cache.leagueTeamRankList
        // When the cache is null or empty, nothing is posted and the view keeps its current items.
        if (leagueTeamRankList != null
                && leagueTeamRankList.isNotEmpty()) {
            val list = ArrayList<LeagueAdapter.Data>()
            // Leagues without an order sort as 100, so an entry with order 3 comes before one
            // whose order is null.
            leagueTeamRankList.sortedBy { it.order ?: 100 }
                    // leagues the user chose to hide are skipped
                    .filter { rankData: LeagueTeamRankData -> MokaPref.noShowLeagues.none { it.toLong() == rankData.id } }
                    .forEach {
                        val league = League()
                        league.id = it.id
                        league.gameName = it.gameName
                        league.shortLeagueName = it.shortLeagueName
                        league.leagueName = it.leagueName
                        league.logo = it.logo
                        league.status = it.status
                        // Only leagues with status 1 reach the list; the others are copied and
                        // then dropped.
                        if (league.status == 1) {
                            list.add(LeagueAdapter.Data(league))
                        }
                    }

            uiThread {
                view.setLeagueItems(list)
            }
        }
    }

    fun makeRankListDatas(league: League) = doAsync {
        val list = ArrayList<RankAdapter.Data>()
        // Requires the cache to be filled; only the first entry whose id matches the league is
        // used.
        val data = Cache.leagueTeamRankList!!.filter { it.id == league.id }
                .getOrNull(0)
        data?.teams?.forEach {
            val viewType = when (league.gameName) {
                "롤" -> RankAdapter.ViewType_Lol
                "오버워치" -> RankAdapter.ViewType_Overwatch
                else -> RankAdapter.ViewType_Pubg
            }
            // The first team is preceded by one row with null data, so three teams give four rows
            // and no teams give an empty list.
            if (list.size == 0) {
                list.add(RankAdapter.Data(viewType, null))
            }
            list.add(RankAdapter.Data(viewType, it))
        }
        uiThread {
            view.setRankItems(list)
        }
    }
}
