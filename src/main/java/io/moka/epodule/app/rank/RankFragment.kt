/*
 * Shows a horizontal list of leagues and a vertical list of ranks, with the selected league's logo
 * and title above them. When the view is created, it sets up both lists, routes league clicks to
 * the ViewModel and asks the presenter for league data. It asks again on data-load and
 * filter-update bus events until the view is destroyed. The presenter reports back through
 * setLeagueItems, which selects the first league, and through setRankItems. Assigning
 * selectedLeague refreshes the header and requests that league's ranks.
 */
package io.moka.epodule.app.rank

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moka.epodule.R
import io.moka.epodule.app.rank.adapter.LeagueAdapter
import io.moka.epodule.app.rank.adapter.RankAdapter
import io.moka.epodule.eventbus.Events
import io.moka.epodule.eventbus.RxBus
import io.moka.epodule.server.model.League
import io.moka.framework.base.BaseFragment
import io.moka.framework.module.load
import io.moka.mokabaselib.util.getStatusBarSize
import io.moka.mokabaselib.util.getToolBarSize
import io.moka.mokabaselib.util.visibleOrGone
import kotlinx.android.synthetic.main.layout_rank.view.*

class RankFragment: BaseFragment() {
    val presenter by lazy { RankPresenter(this) }
    val viewModel by lazy { ViewModel() }

    private val rankAdapter by lazy { RankAdapter(activity) }
    private val leagueAdapter by lazy { LeagueAdapter(activity) }

    inner class ViewModel {
        var selectedLeague: League? = null
            set(value) {
                // The value is stored even when detached, without a view, or null; only the view
                // refresh below is skipped.
                field = value

                value?.let { league ->
                    if (isAdded && view != null) {
                        view.imageView_leagueLogo.load(this@RankFragment, league.logo)
                        view.textView_leagueTitle.text = league.leagueName
                        // The notice is visible only when gameName equals this exact string;
                        // otherwise it is gone.
                        view.textView_notice.visibleOrGone(league.gameName == "배틀그라운드")
                        presenter.makeRankListDatas(league)
                    }
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.layout_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        bindView()

        presenter.makeLeaguesListData()

        // Both subscriptions are keyed to this fragment, so the unregister call in onDestroyView
        // removes them. Each repeats the league request made just above.
        RxBus.subscribe(Events.ON_DATA_LOAD, this)
        { presenter.makeLeaguesListData() }

        RxBus.subscribe(Events.UPDATE_FILTER, this)
        { presenter.makeLeaguesListData() }
    }

    override fun onDestroyView() {
        // Drops both bus subscriptions with the view that onViewCreated made them for.
        RxBus.unregister(this)
        super.onDestroyView()
    }

    private fun initView() = viewModel.apply {
        // The toolbar spans the status bar plus the toolbar, so sizes of 24 and 56 give a height
        // of 80.
        view.view_toolbar.layoutParams.height = getStatusBarSize() + getToolBarSize()

        view.recyclerView_leagues.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        view.recyclerView_leagues.adapter = leagueAdapter
        view.recyclerView_rank.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view.recyclerView_rank.adapter = rankAdapter
    }

    private fun bindView() {
        leagueAdapter.onClickItem = { viewModel.selectedLeague = it.league }
    }

    var onClickBottomMenu: (Boolean) -> Unit = {  }

    fun setLeagueItems(items: ArrayList<LeagueAdapter.Data>) {
        if (isAdded && items.isNotEmpty()) {
            // The first league is marked as selected in the adapter before setItems runs, and
            // assigning it to selectedLeague refreshes the header and requests its ranks.
            items.first().let { data ->
                leagueAdapter.selectedData = data
                viewModel.selectedLeague = data.league
            }
            leagueAdapter.setItems(items)
        }
    }

    // Items that arrive while the fragment is not added are dropped, and the call returns null in
    // that case.
    fun setRankItems(items: ArrayList<RankAdapter.Data>) = takeIf { isAdded }?.let { rankAdapter.setItems(items) }
}
