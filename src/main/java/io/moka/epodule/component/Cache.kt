/*
 * Process-wide, in-memory-only holder for two shared values, both null until assigned.
 */
package io.moka.epodule.component

import io.moka.epodule.server.response.LeagueTeamRankData
import io.moka.epodule.server.response.youtube.SearchResult

object Cache {
    var leagueTeamRankList: List<LeagueTeamRankData>? = null
    var selectedVideoResult: SearchResult? = null
}
