/*
 * Mutable holder for one league's fields. Every field is nullable and defaults to null, so an
 * instance can be created empty and filled later. The class is open for subclassing.
 */
package io.moka.epodule.server.model

open class League(var id: Long? = null,
                  var gameName: String? = null,
                  var leagueName: String? = null,
                  var shortLeagueName: String? = null,

                  var logo: String? = null,
                  var status: Int? = null,
                  var resultJson: String? = null,
                  var rule: String? = null, // 比赛赛制
                  var order: Int? = null)
