/*
 * Builds the drawer's league filter rows on a background thread from the cached league rank list,
 * then hands them to the fragment on the UI thread. When the cache is null or empty, nothing is
 * delivered and the view keeps its current rows.
 */
package io.moka.epodule.app.drawer

import io.moka.epodule.app.drawer.adapter.LeagueFilterAdapter
import io.moka.epodule.component.Cache
import io.moka.epodule.component.MokaPref
import io.moka.epodule.server.model.League
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DrawerPresenter(var view: DrawerFragment) {
    fun makeLeaguesFilterListData() =
        doAsync {
            val gameTeamRankList = Cache.leagueTeamRankList

            if (gameTeamRankList == null || gameTeamRankList.isEmpty()) {
                return@doAsync
            }

            val noShowLeagues = MokaPref.noShowLeagues
            val leagueFilterAdapterItems = arrayListOf<LeagueFilterAdapter.Data>()
            // Items without an order sort as 100. For example, orders 1, null, 150 come out as 1,
            // null, 150.
            gameTeamRankList
                .sortedBy { it.order ?: 100 }
                .forEach {
                    // Only these six fields are copied into a fresh League for the row.
                    val league = League().apply {
                        id = it.id
                        gameName = it.gameName
                        shortLeagueName = it.shortLeagueName
                        leagueName = it.leagueName
                        logo = it.logo
                        status = it.status
                    }
                    // isFiltered marks a shown league: its id is not among the saved
                    // hidden-league ids.
                    val isFiltered = noShowLeagues.none { it.toLong() == league.id }
                    // Only leagues with status 1 get a row. Any other status is dropped, whether
                    // hidden or not.
                    if (league.status == 1)
                        leagueFilterAdapterItems.add(LeagueFilterAdapter.Data(league, isFiltered))
                }

            uiThread {
                view.setLeagueFilterItems(leagueFilterAdapterItems)
            }
        }

}
