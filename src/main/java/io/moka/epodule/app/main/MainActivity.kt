/*
 * Hosts three tab fragments in a paged container that the bottom navigation bar switches, with a
 * left drawer opened from the home icon. onCreate builds the views and then asks the presenter to
 * load data. Back presses close an open drawer first; otherwise, in release mode, an ad dialog
 * finishes the activity, and in other modes the back-pressed handler takes the press.
 */
package io.moka.epodule.app.main

import android.os.Bundle
import android.view.Gravity
import io.moka.epodule.R
import io.moka.epodule.ad.AdDialogFragment
import io.moka.epodule.app.clip.ClipFragment
import io.moka.epodule.app.main.adapter.MainPagerAdapter
import io.moka.epodule.app.navi_of_bottom.BottomNaviState
import io.moka.epodule.app.rank.RankFragment
import io.moka.epodule.app.schedule.ScheduleFragment
import io.moka.epodule.util.TestUtil
import io.moka.framework.base.BaseActivity
import io.moka.mokabaselib.handler.BackPressedHandler
import io.moka.mokabaselib.util.getStatusBarSize
import io.moka.mokabaselib.util.topMargin
import kotlinx.android.synthetic.main.layout_main.*
import org.jetbrains.anko.sdk15.coroutines.onClick

class MainActivity : BaseActivity() {

    /**
     * getItemIndex depends on the order in which initView adds the fragments to this adapter.
     */
    private val adapter by lazy { MainPagerAdapter(supportFragmentManager) }

    private val presenter by lazy { MainPresenter(this) }

    /**
     * The fragments are held here so that bottom-bar clicks can call them directly, not only
     * through the pager.
     */
    private val scheduleFragment by lazy { ScheduleFragment() }
    private val rankFragment by lazy { RankFragment() }
    private val clipFragment by lazy { ClipFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_main)

        initView()

        backPressedHandler.message = "'뒤로'버튼을 한번 더 누르면 꺼져요오"
        presenter.loadData()
    }

    /**
     * Declared after onCreate, but lazy, so it is first built when onCreate sets its message.
     */
    private val backPressedHandler by lazy { BackPressedHandler(this) }
    override fun onBackPressed() {
        when {
            drawer_layout.isDrawerOpen(Gravity.LEFT) -> drawer_layout.closeDrawer(Gravity.LEFT)
            else -> {
                // In release mode the activity finishes only from the dialog's callback, and the
                // back-pressed handler is not used.
                if (TestUtil.isReleaseMode()) {
                    AdDialogFragment().apply {
                        this.okText = "종료하기"
                    }.showDialog(supportFragmentManager) {
                        finish()
                    }
                } else backPressedHandler.onBackPressed()
            }
        }
    }


    private fun initView() {


        // Pushes the icon down by the status bar height so that it sits below the status bar.
        imageView_home.topMargin(getStatusBarSize())

        adapter.addItems(scheduleFragment, rankFragment, clipFragment)

        viewPager_container.apply {
            this.adapter = this@MainActivity.adapter
            // With three pages, a limit of 2 keeps every fragment attached whichever page is
            // current.
            offscreenPageLimit = 2

            // Page changes in this activity come only from onClickBottomNavigation through
            // setCurrentItem.
            this.isLocked = true
        }

        imageView_home.onClick {
            drawer_layout.openDrawer(Gravity.LEFT)
        }

        bottomNaviBar.clickListener = { bottomNaviState, isSame ->
            onClickBottomNavigation(bottomNaviState, isSame)
        }


    }

    /**
     * Each case forwards isSame to its fragment, jumps to its page without animation (false), and
     * picks the home icon: the plain one on Schedule, the black one on Rank and Clip.
     */
    private fun onClickBottomNavigation(bottomNaviState: BottomNaviState, isSame: Boolean) {
        when (bottomNaviState) {
            BottomNaviState.Schedule -> {
                scheduleFragment.onClickBottomMenu(isSame)
                viewPager_container.setCurrentItem(
                    adapter.getItemIndex(BottomNaviState.Schedule),
                    false
                )
                imageView_home.setImageResource(R.drawable.vc_menu)
            }
            BottomNaviState.Rank -> {
                rankFragment.onClickBottomMenu(isSame)
                viewPager_container.setCurrentItem(
                    adapter.getItemIndex(BottomNaviState.Rank),
                    false
                )
                imageView_home.setImageResource(R.drawable.vc_menu_black)
            }
            BottomNaviState.Clip -> {
                clipFragment.onClickBottomMenu(isSame)
                viewPager_container.setCurrentItem(
                    adapter.getItemIndex(BottomNaviState.Clip),
                    false
                )
                imageView_home.setImageResource(R.drawable.vc_menu_black)
            }
        }
    }


    override fun resizeFontSizeAndExt() {

    }
}
