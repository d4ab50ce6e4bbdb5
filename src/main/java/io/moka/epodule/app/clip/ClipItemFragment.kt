/*
 * Shows one league's clips as a vertical list that loads more items as the user scrolls. The first
 * page is requested from the presenter on view creation and again on refresh, and each request
 * near the end of the list asks for more. Results come back through setSearchResultItems, which
 * replaces the list, or addSearchResultItems, which appends to it. A tap stores the clip's search
 * result in the shared Cache and then opens the player screen.
 */
package io.moka.epodule.app.clip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moka.epodule.R
import io.moka.epodule.app.clip.adapter.ClipAdapter
import io.moka.epodule.app.clip_player.ClipPlayerActivity
import io.moka.epodule.component.Cache
import io.moka.epodule.server.model.League
import io.moka.framework.base.BaseFragment
import io.moka.mokabaselib.adapter.EndlessRecyclerViewScrollListener
import kotlinx.android.synthetic.main.layout_clip_item.*

class ClipItemFragment : BaseFragment() {
    val presenter by lazy { ClipItemPresenter(this) }
    val viewModel by lazy { ViewModel() }

    inner class ViewModel {
        /**
         * Null until a caller assigns a league to this page.
         */
        var league: League? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.layout_clip_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        bindView()
        // Loading starts only after the adapter is attached, so returned items have a list to go
        // into.
        presenter.loadData()
    }

    private fun initView() {
        with(viewModel) {
            val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

            recyclerView.layoutManager = linearLayoutManager
            recyclerView.adapter = clipAdapter

            // The page and totalItemsCount values are ignored; loadMoreData gets no arguments, so
            // the presenter decides what the next load fetches.
            recyclerView.addOnScrollListener(object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    presenter.loadMoreData()
                }
            })
        }
    }

    private fun bindView() {
        // The clip is handed over through Cache, not through Intent extras, so the cache is set
        // before the activity starts.
        clipAdapter.onClickItem = {
            Cache.selectedVideoResult = it.searchResult

            startActivity(Intent(activity!!, ClipPlayerActivity::class.java))
        }
    }

    fun refresh() {
        // Repeats the same first load that runs on view creation.
        presenter.loadData()
    }

    override fun resizeFontSizeAndExt() {

    }

    // Created on first access from initView; the activity must be attached by then, because the
    // cast needs a non-null activity.
    private val clipAdapter: ClipAdapter by lazy { ClipAdapter(activity as Context) }

    fun setSearchResultItems(items: ArrayList<ClipAdapter.Data>) {
        clipAdapter.setItems(items)
    }

    fun addSearchResultItems(clipItems: ArrayList<ClipAdapter.Data>) {
        clipAdapter.addAll(clipItems)
    }
}
