package io.moka.epodule.server.response

import io.moka.epodule.server.model.League
import io.moka.epodule.server.model.Team

/**
 * Detail information for league team rank
 */
data class LeagueTeamRankData(
  var teams: ArrayList<Team>? = null
) : League()
