/*
 * Fetches the league rank, stores its items in Cache, then publishes ON_DATA_LOAD. The failure
 * callback is empty, so a failed fetch caches and publishes nothing.
 */
package io.moka.epodule.app.main

import io.moka.epodule.component.Cache
import io.moka.epodule.eventbus.Events
import io.moka.epodule.eventbus.RxBus
import io.moka.epodule.server.api.AppAPI
import io.moka.framework.module.on

class MainPresenter(var view: MainActivity) {

    fun loadData() {
        on(AppAPI.api.getLeagueRank(), {
            Cache.leagueTeamRankList = it.items
            // notify subscribers that the league rank list is cached
            RxBus.publish(Events.ON_DATA_LOAD)
        }, { res, e ->
        })
    }
}
