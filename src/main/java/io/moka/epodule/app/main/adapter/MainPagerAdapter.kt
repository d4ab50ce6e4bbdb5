/*
 * Keeps the pager's fragments in a list and maps bottom-navigation states to pager positions.
 * addItem appends a fragment only if an equal one is not already present, then notifies the pager.
 * getItemIndex returns the position of the first fragment of the matching class, and throws if
 * none has been added. Because getItemPosition always returns POSITION_NONE, every
 * notifyDataSetChanged makes the pager drop its current pages and fetch them again through
 * getItem.
 */
package io.moka.epodule.app.main.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import io.moka.epodule.app.clip.ClipFragment
import io.moka.epodule.app.navi_of_bottom.BottomNaviState
import io.moka.epodule.app.rank.RankFragment
import io.moka.epodule.app.schedule.ScheduleFragment

class MainPagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm) {
    var items: ArrayList<Fragment> = arrayListOf()

    override fun getItem(position: Int): Fragment = items[position]

    override fun getCount(): Int = items.size

    fun addItem(fragment: Fragment) {
        if (!items.contains(fragment)) {
            items.add(fragment)
            notifyDataSetChanged()
        }
    }

    fun addItems(vararg fragments: Fragment) { fragments.forEach { addItem(it) } }

    fun getItemIndex(bottomNaviState: BottomNaviState): Int = when (bottomNaviState) {
        // If Schedule, Rank and Clip fragments were added in that order, Schedule maps to 0, Rank
        // to 1 and Clip to 2.
        BottomNaviState.Schedule -> items.indexOf(items.filter { it is ScheduleFragment }[0])
        BottomNaviState.Rank -> items.indexOf(items.filter { it is RankFragment }[0])
        BottomNaviState.Clip -> items.indexOf(items.filter { it is ClipFragment }[0])
    }

    override fun getItemPosition(`object`: Any): Int { return POSITION_NONE }
}
