package io.moka.epodule.app.drawer

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moka.epodule.R
import io.moka.epodule.app.drawer.adapter.LeagueFilterAdapter
import io.moka.epodule.component.MokaPref
import io.moka.epodule.eventbus.Events
import io.moka.epodule.eventbus.RxBus
import io.moka.framework.base.BaseFragment
import java.util.ArrayList
import kotlinx.android.synthetic.main.layout_drawer.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk15.coroutines.onClick
import org.jetbrains.anko.toast

class DrawerFragment : BaseFragment() {

    /**
     * Created on first use, and its setters touch the fragment's view, so the first assignment
     * must come after the view exists, as in initView.
     */
    private val viewModel by lazy {
        ViewModel()
    }

    private val presenter by lazy {
        DrawerPresenter(this)
    }

    private val filterAdapter by lazy {
        // The adapter is built lazily with the host activity, so it must not be touched before the
        // fragment is attached.
        LeagueFilterAdapter(activity!!)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.layout_drawer, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState, true)

        initView()
        bindView()

        // Fills the league filter list once when the view is created; the subscription below
        // refreshes it later.
        presenter.makeLeaguesFilterListData()

        // A new rank list rebuilds the filter list while this fragment is subscribed.
        RxBus.subscribe(Events.ON_DATA_LOAD, this) {
            presenter.makeLeaguesFilterListData()
        }
    }


    private fun initView() {
        // The setter shows the value on the version label with a "version " prefix.
        viewModel.appVersionName = "Thank you ."
        // Assigning through the setter also sets the checkmark's alpha, so the icon matches the
        // saved preference when the drawer opens.
        viewModel.isShowResult = MokaPref.isShowResult

        view!!.recyclerView_filterList.layoutManager = LinearLayoutManager(activity)
        view!!.recyclerView_filterList.adapter = filterAdapter
    }


    private fun bindView() {
        view!!.textView_showResult.onClick {
            toggleShowResult()
        }

        view!!.textView_notification.onClick {
            activity!!.toast("준비중입니다. 잠시만 기다려주세요 :)")
        }

        filterAdapter.onClickItem = { data ->
            onClickFilterItem(data)
        }

        view!!.view_bound.onClick {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.companion")))
            } catch (e: ActivityNotFoundException) {
                // market 앱이 없으면 무시
            }
        }
    }


    private fun toggleShowResult() {
        // The preference and the view model change together, so the stored flag and the
        // checkmark's alpha stay in step.
        if (viewModel.isShowResult) {
            MokaPref.isShowResult = false
            viewModel.isShowResult = false
            activity!!.toast("경기 결과가 가려집니다")
        } else {
            MokaPref.isShowResult = true
            viewModel.isShowResult = true
            activity!!.toast("경기 결과가 리스트에 보여집니다 !!!")
        }
        // The event is sent after the preference is written, so subscribers reading MokaPref see the
        // new value.
        RxBus.publish(Events.UPDATE_SETTING)
    }


    private fun onClickFilterItem(data: LeagueFilterAdapter.Data) {
        // A filtered item is one whose league is shown; switching it off adds its id to the hidden
        // set.
        if (data.isFiltered) {
            val leagues = MokaPref.noShowLeagues
            // Refuses to hide the last visible league. For example, with 5 items and 4 already
            // hidden, hiding the fifth would leave nothing, so the click only shows a toast.
            if (filterAdapter.getItems().size - 1 == leagues.size) {
                activity!!.toast("최소 하나는 선택해야 해요 :(")
                return
            }
            // The set is read, changed and assigned back, because assigning to
            // MokaPref.noShowLeagues is what stores it; the id must be non-null.
            leagues.add(data.league.id!!.toInt())
            MokaPref.noShowLeagues = leagues
            data.isFiltered = false
            filterAdapter.notifyDataSetChanged()
        } else {
            val leagues = MokaPref.noShowLeagues
            // Removing an id that is not in the set leaves it unchanged, so the league simply
            // stays shown.
            leagues.remove(data.league.id!!.toInt())
            MokaPref.noShowLeagues = leagues
            data.isFiltered = true
            filterAdapter.notifyDataSetChanged()
        }
        // The event tells subscribers that the hidden-league set changed. It is published only after
        // the preference is saved, so readers see the new set.
        RxBus.publish(Events.UPDATE_FILTER)
    }


    fun setLeagueFilterItems(leagueFilterItemDatas: ArrayList<LeagueFilterAdapter.Data>) {
        // Results can arrive after the fragment is detached, when view and activity would be null.
        if (!isAdded) return

        filterAdapter.setItems(leagueFilterItemDatas)
        // The list height is fixed at 46dp per row so every row shows without scrolling. For
        // example, 3 leagues give 138dp in pixels, and an empty list gives height 0.
        view!!.recyclerView_filterList.layoutParams.height = activity!!.dip(46) * leagueFilterItemDatas.size
    }


    /**
     * Intentionally empty; this screen does no font resizing.
     */
    override fun resizeFontSizeAndExt() {

    }


    /**
     * An inner class, so its setters can reach the fragment's view.
     */
    inner class ViewModel {
        var isShowResult = false
            set(value) {
                field = value
                if (value) {
                    view!!.imageView_showResultCheck.alpha = 1.0f
                } else {
                    // A dimmed check (alpha 0.2) marks results as hidden; full opacity marks them
                    // as shown.
                    view!!.imageView_showResultCheck.alpha = 0.2f
                }
            }
        var appVersionName = ""
            @SuppressLint("SetTextI18n")
            set(value) {
                view!!.textView_appVersion.text = "version $value"
            }
            get() {
                return field
            }
    }
}
