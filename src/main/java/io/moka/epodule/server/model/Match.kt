/*
 * Mutable holder for one match, linked to its league and its home and away teams by id only. Every
 * field, scores included, is nullable and defaults to null, and the class is open.
 */
package io.moka.epodule.server.model

open class Match(var id: Long? = null,
                 var gameName: String? = null,
                 var leagueId: Long? = null,
                 var homeTeamId: Long? = null,
                 var awayTeamId: Long? = null,
                 var matchTimestamp: Long? = null,
                 var matchInfo: String? = null,
                 var rule: String? = null, // 比赛赛制
                 var homeScore: Int? = null,
                 var awayScore: Int? = null,
                 var detailJson: String? = null)
