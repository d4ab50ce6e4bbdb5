/*
 * Supplies a ViewPager with one ClipItemFragment page per League in leagues. getItem builds a
 * fragment the first time a page is needed. instantiateItem then sets that page's league and
 * refreshes it every time the page is shown, including when an existing fragment is reused.
 */
package io.moka.epodule.app.clip.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.ViewGroup

import io.moka.epodule.app.clip.ClipItemFragment
import io.moka.epodule.server.model.League
import io.moka.epodule.util.unwrap
import io.moka.mokabaselib.util.log.MLog

import java.util.ArrayList

class ClipPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {



    var leagues: ArrayList<League>? = null


    override fun getCount(): Int {
        return leagues?.size ?: 0
    }

    override fun getItemPosition(`object`: Any): Int {
        // Marks every page as changed, so notifyDataSetChanged makes the pager instantiate its
        // pages again after leagues is replaced.
        return PagerAdapter.POSITION_NONE
    }
    override fun getItem(position: Int): Fragment {
        if (unwrap(leagues)) {
            return ClipItemFragment()
        }

        return ClipItemFragment().apply {
            viewModel.league = leagues!![position]
            MLog.deb("getItem is called")
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as ClipItemFragment
        // The league is set again here because super may return an existing fragment without
        // calling getItem, and leagues must be non-null at this point.
        fragment.viewModel.league = leagues!![position]
        fragment.refresh()

        return fragment
    }

}
