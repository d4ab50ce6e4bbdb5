/*
 * The three destinations that the bottom navigation can show, in declared order.
 */
package io.moka.epodule.app.navi_of_bottom

enum class BottomNaviState {
    Schedule, Rank, Clip
}
