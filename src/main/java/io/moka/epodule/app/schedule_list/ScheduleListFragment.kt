/*
 * Shows one week of the schedule as a page of a week pager. `setWeekIndex` runs before the view
 * exists and only stores the week's timestamp range and today flag in the view model.
 * `onViewCreated` sets up the list, asks the presenter to load that range, and subscribes to bus
 * events. The presenter then calls back through `setItems`, `addItems`, `updateItems` and
 * `scrollTo`, and toggles `loading`. Each callback returns early once the page is detached,
 * because a swiped-away page may still receive late results.
 */
package io.moka.epodule.app.schedule_list

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moka.epodule.R
import io.moka.epodule.app.schedule_list.adapter.ScheduleAdapter
import io.moka.epodule.component.MokaPref
import io.moka.epodule.eventbus.Events
import io.moka.epodule.eventbus.RxBus
import io.moka.epodule.util.DateUtil
import io.moka.framework.base.BaseFragment
import io.moka.mokabaselib.util.goneFadeOut
import io.moka.mokabaselib.util.visibleFadeIn

import java.util.Calendar

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.layout_schedule_list.*

class ScheduleListFragment : BaseFragment() {

    private val presenter: ScheduleListPresenter by lazy {
        ScheduleListPresenter(this)
    }
    val viewModel: ViewModel by lazy {
        ViewModel()
    }
    // The adapter needs the activity as its context, so it must first be read after the fragment
    // is attached. Its first value of `isShowResult` comes from the preference.
    private val scheduleAdapter: ScheduleAdapter by lazy {
        ScheduleAdapter(activity as Context).apply {
            isShowResult = MokaPref.isShowResult
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.layout_schedule_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.run {
            super.onViewCreated(view, savedInstanceState)
            initView()

            // The range comes from `setWeekIndex`; if that was never called, both bounds are 0.
            presenter.loadData(viewModel.start_timestamp, viewModel.end_timestamp)

            // Scroll back to the top; the event payload tells whether to animate
            RxBus.subscribe(Events.SCROLL_TO_TOP, this) { isSmooth ->
                if (isAdded) {
                    // Only a payload equal to true animates; null or any other value jumps
                    // straight to the top.
                    if (isSmooth == true) {
                        recyclerView.smoothScrollToPosition(0)
                    } else {
                        recyclerView.scrollToPosition(0)
                    }
                }
            }
            // A filter change reloads the week's range. Subscriptions are dropped with the view.
            RxBus.subscribe(Events.UPDATE_FILTER, this) {
                if (isAdded) {
                    presenter.loadData(viewModel.start_timestamp, viewModel.end_timestamp)
                }
            }
            // A setting change reapplies the show-result preference and redraws all rows.
            RxBus.subscribe(Events.UPDATE_SETTING, this) {
                if (isAdded) {
                    scheduleAdapter.isShowResult = MokaPref.isShowResult
                    scheduleAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDestroyView() {
        // The subscriptions above were made inside `viewModel.run`, so their owner is the view
        // model rather than the fragment, and it must be unregistered under that same key.
        RxBus.unregister(viewModel)
        super.onDestroyView()
    }

    private fun initView() {
        viewModel.run {
            recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = scheduleAdapter
        }
    }

    // Called from the pager's `getItem` on a new fragment, so it touches only the lazily built
    // view model and no views.
    fun setWeekIndex(weekIndex: Int, diffToday: Int, includeToday: Boolean) {
        // The shown range covers seven days starting at the shifted first day of the week
        val startDate = DateUtil.getCalendarFromWeekIndex(weekIndex).apply {
            add(Calendar.DAY_OF_YEAR, diffToday)
        }
        val start_timestamp = DateUtil.getTimestampFromDate(startDate.time)
        // Adding 6 rather than 7 makes the start day count as the first of seven. The same
        // `Calendar` is mutated, so the start timestamp has to be read before this step. For
        // example, a week starting on day D with `diffToday` 2 spans D+2 through D+8.
        startDate.add(Calendar.DAY_OF_YEAR, 6)
        val end_timestamp = DateUtil.getTimestampFromDate(startDate.time)

        viewModel.apply {
            viewModel.start_timestamp = start_timestamp
            viewModel.end_timestamp = end_timestamp
            viewModel.includeToday = includeToday
        }
    }

    fun setItems(items: ArrayList<ScheduleAdapter.Data>) {
        if (!isAdded) return
        scheduleAdapter.setItems(items)
    }

    fun addItems(items: ArrayList<ScheduleAdapter.Data>) {
        if (!isAdded) return
        scheduleAdapter.items.addAll(items)
        scheduleAdapter.notifyDataSetChanged()
    }

    fun updateItems() {
        if (!isAdded) return
        scheduleAdapter.notifyDataSetChanged()
    }

    // `todayIndex` is a list position, and the call is ignored on every page but today's week.
    fun scrollTo(todayIndex: Int) {
        if (!isAdded || !viewModel.includeToday) return
        recyclerView.smoothScrollToPosition(todayIndex)
    }

    override fun resizeFontSizeAndExt() {}

    // It is an inner class so the `loading` observer can check the fragment's `isAdded` and reach
    // its progress view.
    inner class ViewModel {

        var start_timestamp: Long = 0
        var end_timestamp: Long = 0
        /**
         * Starts as true without running the observer. Only later changes fade the progress view
         * in or out, and only while the page is added: a page swiped away mid-load has no view.
         */
        var loading: Boolean by Delegates.observable(true) { _, _, new ->
            if (!isAdded) return@observable
            if (new) {
                progress_loading.visibleFadeIn {}
            } else {
                progress_loading.goneFadeOut {}
            }
        }
        /**
         * True only for the page whose position equals the pager's `todayWeekIndex`.
         */
        var includeToday: Boolean = false
    }
}
