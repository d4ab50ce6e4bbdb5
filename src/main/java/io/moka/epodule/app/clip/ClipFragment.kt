/*
 * Shows a row of league tabs above a swipeable pager that has one page per league, with both
 * pushed below the status bar. On view creation the tabs and the pager are linked in both
 * directions, and the presenter is asked to build the league list. Two bus events later repeat
 * that build. setLeagueList rebuilds the tabs and the adapter's leagues from one list, in the same
 * order, so tab i and page i always refer to the same league.
 */
package io.moka.epodule.app.clip

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moka.epodule.R
import io.moka.epodule.app.clip.adapter.ClipPagerAdapter
import io.moka.epodule.eventbus.Events
import io.moka.epodule.eventbus.RxBus
import io.moka.epodule.server.model.League
import io.moka.framework.base.BaseFragment
import io.moka.mokabaselib.util.getStatusBarSize
import io.moka.mokabaselib.util.topMargin
import kotlinx.android.synthetic.main.layout_clip.*

class ClipFragment : BaseFragment() {
    // Built on first use with this fragment passed in, so it can call back into it.
    private val presenter by lazy { ClipPresenter(this) }
    private val viewModel by lazy { ViewModel() }

    // The pager is attached to childFragmentManager, so its page fragments live with this fragment.
    private val pagerAdapter: ClipPagerAdapter by lazy { ClipPagerAdapter(childFragmentManager) }

    // Holds no state and serves only as the receiver of the with block in initView.
    inner class ViewModel {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.layout_clip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        // The first build runs here; later rebuilds come only from the two bus subscriptions
        // below.
        presenter.makeLeaguesListData()

        // A new rank list and a changed league filter both rebuild the league list.
        RxBus.subscribe(Events.ON_DATA_LOAD, this) {
            presenter.makeLeaguesListData()
        }

        RxBus.subscribe(Events.UPDATE_FILTER, this) {
            presenter.makeLeaguesListData()
        }
    }

    private fun initView() {
        with(viewModel) {
            // The toolbar area and the tab row are both shifted down by the status bar height; the
            // tab margin is added to whatever margin the layout already set.
            view_toolbarArea.topMargin(getStatusBarSize())

            (tabLayout_leagues.layoutParams as ConstraintLayout.LayoutParams).topMargin += getStatusBarSize()

            viewPager_clip.adapter = pagerAdapter
            // Keeps up to five pages on each side of the current one alive, so swiping back to a
            // nearby league does not rebuild its page.
            viewPager_clip.offscreenPageLimit = 5

            // Swipes move the selected tab, and the tab listener below moves the pager, so each
            // stays in step with the other.
            viewPager_clip.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout_leagues))

           tabLayout_leagues.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {}

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if(tab == null) return

                    viewPager_clip.currentItem = tab.position
                }

            })
        }
    }

    fun setLeagueList(leagueList: ArrayList<League>) {
        // When the fragment is not attached, the list is dropped and no views are touched.
        if(!isAdded) {
            return
        }

        // Clearing first means a later call replaces the tabs instead of adding to them: three
        // leagues followed by two leagues leaves two tabs.
        tabLayout_leagues.removeAllTabs()

        leagueList.forEach {
            tabLayout_leagues.addTab(tabLayout_leagues.newTab().setText(it.shortLeagueName))
        }

        tabLayout_leagues.tabGravity = TabLayout.GRAVITY_FILL
        pagerAdapter.leagues = leagueList
        // Tells the pager to recount its pages after the league list has been swapped.
        pagerAdapter.notifyDataSetChanged()
    }

    override fun resizeFontSizeAndExt() {

    }

    // Defaults to a no-op until a caller assigns a handler.
    var onClickBottomMenu: (Boolean) -> Unit = {}
}
