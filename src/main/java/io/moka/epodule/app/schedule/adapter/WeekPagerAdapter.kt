package io.moka.epodule.app.schedule.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import io.moka.epodule.app.schedule_list.ScheduleListFragment

class WeekPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    var todayWeekIndex: Int = 0
    var diffToday: Int = 0


    override fun getItem(position: Int): Fragment {
        val frag: ScheduleListFragment = ScheduleListFragment()
        // The page at todayWeekIndex is flagged as the week that includes today. diffToday shifts
        // every page's start day by the same number of days.
        frag.setWeekIndex(position, diffToday, position == todayWeekIndex)
        return frag
    }

    // Large fixed page count so the pager can be scrolled week by week almost without end
    override fun getCount(): Int {
        return 10000
    }
}
