/*
 * Integer codes, each naming a separate RxBus channel.
 */
package io.moka.epodule.eventbus

object Events{
    const val UPDATE_FILTER = 0
    const val UPDATE_SETTING = 1
    const val ON_DATA_LOAD = 2
    const val SCROLL_TO_TOP = 3
}
