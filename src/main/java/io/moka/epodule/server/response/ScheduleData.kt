package io.moka.epodule.server.response

import io.moka.epodule.server.model.League
import io.moka.epodule.server.model.Match
import io.moka.epodule.server.model.Team

/**
 * Schedule data
 */
data class ScheduleData(
  var league: League,
  var home: Team? = null,
  var away: Team? = null
) : Match()
