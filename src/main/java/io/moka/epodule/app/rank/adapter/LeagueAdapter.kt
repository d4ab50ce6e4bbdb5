/*
 * Shows leagues as selectable RecyclerView rows and reports taps through onClickItem. Tapping a
 * row stores its Data as the single selection and redraws every row, and each bind compares its
 * Data with that selection to decide on the marker and full opacity.
 */
package io.moka.epodule.app.rank.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import io.moka.epodule.R
import io.moka.epodule.server.model.League
import io.moka.mokabaselib.adapter.BaseAdapter
import io.moka.mokabaselib.adapter.ItemData
import io.moka.mokabaselib.adapter.RecyclerItemView
import io.moka.mokabaselib.util.FontSizeUtil
import io.moka.mokabaselib.util.visibleOrGone
import kotlinx.android.synthetic.main.view_league_item.view.*
import org.jetbrains.anko.sdk15.coroutines.onClick

class LeagueAdapter(private val context: Context) : BaseAdapter<LeagueAdapter.Data, RecyclerItemView<LeagueAdapter.Data>>() {

    var onClickItem: ((Data) -> Unit)? = null

    /**
     * Shared by all rows; Data is a data class, so the match uses equality of its league rather
     * than identity.
     */
    var selectedData: Data? = null

    override fun onCreateContentItemViewHolder(parent: ViewGroup, contentViewType: Int): RecyclerView.ViewHolder = LeagueItemView(context, parent)

    data class Data(var league: League) : ItemData

    inner class LeagueItemView(context: Context,
                               parent: ViewGroup)
        : RecyclerItemView<Data>(context, LayoutInflater.from(context).inflate(R.layout.view_league_item, parent, false)) {

        init {
            with(itemView.constraint_container) {
                // The callback sees the tapped data before the selection changes;
                // notifyDataSetChanged then rebinds all rows so the previously selected one loses
                // its marker.
                onClick {
                    onClickItem?.invoke(data)

                    selectedData = data
                    this@LeagueAdapter.notifyDataSetChanged()
                }
            }
        }

        override fun refreshView(data: Data) {

            resizeFontSizeAndExt()

            itemView.apply {
                with(textView_leagueName) {
                    text = data.league.shortLeagueName
                }

                with(view_selected) {
                    visibleOrGone(data == selectedData)
                }

                // The selected row is fully opaque, and every other row dims to 0.3.
                if (data == selectedData) {
                    textView_leagueName.alpha = 1f
                } else {
                    textView_leagueName.alpha = 0.3f
                }

            }
        }

        /**
         * Runs on each bind, setting the league name to a fixed size of 11.
         */
        private fun resizeFontSizeAndExt() {
            with(itemView) {
                FontSizeUtil.size(11f,
                        textView_leagueName
                )
            }
        }

    }
}
