/*
 * Mutable holder for a team's standing. Ids and text fields may be null, while win, lose, rating,
 * diffScore and rank default to zero.
 */
package io.moka.epodule.server.model

class Team(var id: Long? = null,
           var gameName: String? = null,
           var teamName: String? = null,
           var logo: String? = null,
           var win: Int = 0,
           var lose: Int = 0,
           var rating: Int = 0,
           var diffScore: Int = 0,
           var rank: Int = 0,
           var detail: String? = null
)
