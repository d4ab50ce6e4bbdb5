/*
 * Builds the league list for the clip screen from cached team-rank data on a background thread.
 * Entries are sorted by order, leagues in the hidden-league preference are dropped, and each
 * remaining entry is copied into a League before the list goes to the view on the UI thread.
 */
package io.moka.epodule.app.clip

import io.moka.epodule.component.Cache
import io.moka.epodule.component.MokaPref
import io.moka.epodule.server.model.League
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.concurrent.Future

class ClipPresenter(var view: ClipFragment) {

    fun makeLeaguesListData(): Future<Unit> = doAsync {
        //make League List

        run {
            val leagueTeamRankList = Cache.leagueTeamRankList
            // A missing or empty cache returns without calling the view.
            if (leagueTeamRankList.isNullOrEmpty()) {
                return@doAsync
            }

            val listOfLeague = arrayListOf<League>()

            leagueTeamRankList.sortedBy {
                // A missing order counts as 100, so orders 3, null, 1 sort as 1, 3, null.
                it.order ?: 100
            }.filter { data ->
                MokaPref.noShowLeagues.none { leagueId ->
                    leagueId.toLong() == data.id
                }
            }.forEach {
                listOfLeague += League().apply {
                    id = it.id
                    gameName = it.gameName
                    shortLeagueName = it.shortLeagueName
                    leagueName = it.leagueName
                    logo = it.logo
                }
            }

            uiThread {
                view.setLeagueList(listOfLeague)
            }
        }
    }
}
