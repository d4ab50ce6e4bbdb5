/*
 * Shows a schedule screen: a collapsing app bar holding a horizontal list of the day's matches,
 * above a ViewPager of weeks. The inner ViewModel holds the displayed week as a Calendar, and
 * assigning it rewrites the year and date-range header, moves the pager and toggles the go-today
 * button. Arrow clicks, page swipes and go-today all end by assigning that Calendar. Throughout,
 * "today" is taken as the current date minus one day. The presenter loads the match list once the
 * view is built and again on each UPDATE_FILTER event, and setTodayMatchesData is where loaded
 * items enter the list.
 */
package io.moka.epodule.app.schedule

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moka.epodule.R
import io.moka.epodule.app.schedule.adapter.TodayMatchesAdapter
import io.moka.epodule.app.schedule.adapter.WeekPagerAdapter
import io.moka.epodule.eventbus.Events
import io.moka.epodule.eventbus.RxBus
import io.moka.epodule.util.DateUtil
import io.moka.framework.base.BaseFragment
import io.moka.mokabaselib.util.FontSizeUtil
import io.moka.mokabaselib.util.getDeviceHeightPixel
import io.moka.mokabaselib.util.getStatusBarSize
import io.moka.mokabaselib.util.goneFadeOut
import io.moka.mokabaselib.util.visibleFadeIn
import io.moka.mokabaselib.util.visibleOrGone
import kotlinx.android.synthetic.main.layout_schedule.*
import org.jetbrains.anko.sdk15.coroutines.onClick
import java.util.Calendar

class ScheduleFragment : BaseFragment() {

    private val presenter by lazy { SchedulePresenter(this) }
    /**
     * Besides holding state, the viewModel is the key under which the RxBus subscription is
     * registered and later unregistered.
     */
    val viewModel by lazy { ViewModel() }
    /**
     * Built on childFragmentManager, so the pages it manages belong to this fragment.
     */
    private val viewPagerAdapter by lazy { WeekPagerAdapter(childFragmentManager) }
    private val todayMatchesAdapter by lazy { TodayMatchesAdapter(activity) }

    // Expands the app bar and notifies listeners when the bottom menu is selected
    var onClickBottomMenu: (Boolean) -> Unit = {
        if (isAdded && it) {
            appBarLayout.setExpanded(true)
            RxBus.publish(Events.SCROLL_TO_TOP, true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.layout_schedule, container, false)
    }

    /**
     * Order matters: initView attaches the adapters, bindView registers the page listener, and
     * refreshView sets the adapter's day offset before assigning calendar_of_list, which moves the
     * pager.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = with(viewModel) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        bindView()
        refreshView()
        // Both bounds are offsets of one and two days from startDateInt_of_top, which refreshView
        // has just set.
        presenter.loadTodayData(DateUtil.getTimestampFromIntDateDiff(startDateInt_of_top, 1), DateUtil.getTimestampFromIntDateDiff(startDateInt_of_top, 2))
        RxBus.subscribe(Events.UPDATE_FILTER, this) {
            // Reloads the same window as the first load each time the filter changes; the
            // isAdded check skips events that arrive after detach.
            if (isAdded) presenter.loadTodayData(DateUtil.getTimestampFromIntDateDiff(viewModel.startDateInt_of_top, 1), DateUtil.getTimestampFromIntDateDiff(viewModel.startDateInt_of_top, 2))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The subscription made in onViewCreated is keyed by the viewModel and lives as long as
        // the view, so it still reloads after the app is left and resumed.
        RxBus.unregister(viewModel)
    }

    override fun resizeFontSizeAndExt() {
        FontSizeUtil.size(13f, textView_title)
        FontSizeUtil.size(12f, textView_year, textView_date)
        FontSizeUtil.size(16f, textView_topTitle)
    }

    private fun initView() = with(viewModel) {

        // Fixes the root height to the device height in pixels instead of letting the parent size
        // it.
        coordinatorLayout_root.layoutParams.height = getDeviceHeightPixel()

        (textView_title.layoutParams as ConstraintLayout.LayoutParams).topMargin = getStatusBarSize()
        (toolbar_temp.layoutParams as CollapsingToolbarLayout.LayoutParams).topMargin = getStatusBarSize()

        // Fade the title in and the top content out as the app bar collapses
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
                if (!isAdded) return
                // verticalOffset runs from 0 to -totalScrollRange, e.g. with a range of 300 and an
                // offset of -150 the title and the top views all sit at 0.5, and at -300 the title
                // is 1 and the others 0.
                textView_title.alpha = -1 * verticalOffset.toFloat() / layout.totalScrollRange
                for (view in arrayOf(textView_topTitle, recyclerView, textView_noMatches))
                    view.alpha = 1 - ((-1) * verticalOffset.toFloat() / layout.totalScrollRange)
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = todayMatchesAdapter

        // Keeps two week pages on each side of the current one alive.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = viewPagerAdapter
    }

    private fun bindView() = with(viewModel) {

        // add mutates the stored Calendar in place, so the self-assignment is what runs the setter
        // and refreshes the header and pager; it relies on refreshView having set a non-null
        // value.
        imageView_left.onClick {
            calendar_of_list!!.add(Calendar.DAY_OF_YEAR, -7)
            calendar_of_list = calendar_of_list
        }
        imageView_right.onClick {
            calendar_of_list!!.add(Calendar.DAY_OF_YEAR, 7)
            calendar_of_list = calendar_of_list
        }

        // Same week shift as the arrow images.
        view_left.onClick {
            calendar_of_list!!.add(Calendar.DAY_OF_YEAR, -7)
            calendar_of_list = calendar_of_list
        }
        view_right.onClick {
            calendar_of_list!!.add(Calendar.DAY_OF_YEAR, 7)
            calendar_of_list = calendar_of_list
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(i: Int) {}
            override fun onPageScrolled(i: Int, v: Float, i2: Int) {}
            // Picks the same day-in-week as today: the calendar DateUtil gives for the week index,
            // moved forward by diffToday days.
            override fun onPageSelected(position: Int) {
                calendar_of_list = DateUtil.getCalendarFromWeekIndex(position).apply { add(Calendar.DAY_OF_YEAR, viewPagerAdapter.diffToday) }
            }
        })
        textView_goToday.onClick {
            val today = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
            calendar_of_list = today
        }
    }

    private fun refreshView() = with(viewModel) {
        // One day before the real current date, matching the minus-one-day "today" used elsewhere.
        startDateInt_of_top = DateUtil.getIntDateFromIntDate(DateUtil.todayInt_byReal_yyyyMMdd, -1)
        val today = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        val todayIndex = DateUtil.getWeekIndexFrom(today)
        // Day distance from the week's base calendar to today, stored with todayWeekIndex before
        // calendar_of_list is assigned below.
        val diff = DateUtil.getDiffDayCount(DateUtil.getCalendarFromWeekIndex(todayIndex), today)
        viewPagerAdapter.diffToday = diff
        viewPagerAdapter.todayWeekIndex = todayIndex
        calendar_of_list = today
    }

    fun setTodayMatchesData(datas: ArrayList<TodayMatchesAdapter.Data>, currentTimePosition: Int) {
        todayMatchesAdapter.setItems(datas)
        // Scrolls so the item at currentTimePosition comes into view after the list is replaced.
        recyclerView.smoothScrollToPosition(currentTimePosition)
    }

    /**
     * Inner so its setters can reach the fragment's views and isAdded.
     */
    inner class ViewModel {

        var startDateInt_of_top: Int = 0

        var calendar_of_list: Calendar? = null
            set(value) {
                field = value
                // Assigning null stores it and leaves the views as they were.
                if (field == null) return

                textView_year.text = DateUtil.formatDateToString(value!!.time, "yyyy.")

                // Both dates are formatted from clones, so adding six days for the end leaves the
                // stored Calendar unchanged, e.g. a start of 03. 09 gives an end of 03. 15.
                val startDate = (field!!.clone() as Calendar).run { DateUtil.formatDateToString(this.time, "MM. dd (E)") }
                val endDate = (field!!.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 6) }.run { DateUtil.formatDateToString(this.time, "MM. dd (E)") }

                textView_date.text = "$startDate ~ $endDate"

                val weekIndex = DateUtil.getWeekIndexFrom(field!!)
                viewPager.run {
                    val distance = Math.abs(weekIndex - currentItem)
                    // Animates only when the jump is under seven pages; farther jumps switch
                    // instantly.
                    setCurrentItem(weekIndex, distance < 7)
                }

                // The go-today button shows whenever the week differs from today's week; its
                // fade-in only starts while it is GONE.
                if (weekIndex != DateUtil.getWeekIndexFrom(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) })) {
                    if (textView_goToday.visibility == View.GONE) textView_goToday.visibleFadeIn(500)
                } else
                    textView_goToday.goneFadeOut(500)
            }

        var isNoMatchesToday = false
            set(value) {
                field = value
                // The value is kept even when detached, but the no-matches view only changes while
                // the fragment is added.
                if (isAdded)
                    textView_noMatches.visibleOrGone(field)
            }

    }
}
