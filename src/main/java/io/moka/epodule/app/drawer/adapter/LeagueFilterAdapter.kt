/*
 * Shows each league as a full-width row with its name and a filter icon whose opacity tells shown
 * from hidden. A tap on the name passes that row's Data to onClickItem. The adapter itself changes
 * no state, so the listener decides what a tap does.
 */
package io.moka.epodule.app.drawer.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import io.moka.epodule.R
import io.moka.epodule.server.model.League
import io.moka.mokabaselib.adapter.BaseAdapter
import io.moka.mokabaselib.adapter.ItemData
import io.moka.mokabaselib.adapter.RecyclerItemView
import io.moka.mokabaselib.util.FontSizeUtil
import io.moka.mokabaselib.util.deviceWidthPixel
import org.jetbrains.anko.sdk15.coroutines.onClick

class LeagueFilterAdapter(private val context: Context)
    : BaseAdapter<LeagueFilterAdapter.Data, RecyclerItemView<LeagueFilterAdapter.Data>>() {

    /**
     * Pairs a league with whether it is shown; isFiltered picks the filter icon's opacity.
     */
    data class Data(var league: League, var isFiltered: Boolean) : ItemData

    /**
     * While this is null, taps on a league name do nothing.
     */
    var onClickItem: ((Data) -> Unit)? = null

    override fun onCreateContentItemViewHolder(parent: ViewGroup, contentViewType: Int): RecyclerView.ViewHolder {
        return LeagueFilterItemView(context, parent)
    }

    inner class LeagueFilterItemView(context: Context, parent: ViewGroup)
        : RecyclerItemView<Data>(context, LayoutInflater.from(context).inflate(R.layout.view_league_filter_item, parent, false)) {
        init {
            // Forces the row to the device width in pixels, overriding the width from the inflated
            // layout.
            itemView.layoutParams.width = deviceWidthPixel

            itemView.findViewById<TextView>(R.id.textView_leagueName).onClick {
                // Data is looked up when the tap happens, not when the holder is created.
                this@LeagueFilterAdapter.onClickItem?.invoke(getData())
            }
        }

        override fun refreshView(data: Data) {
            // Font size is reapplied on every bind, before the name is set.
            resizeFontSizeAndExt()

            itemView.findViewById<TextView>(R.id.textView_leagueName).run {
                text = data.league.leagueName
            }
            // Shown leagues show the filter icon fully opaque; hidden ones dim it to 0.2.
            if (data.isFiltered)
                itemView.findViewById<ImageView>(R.id.imageView_filter).run { alpha = 1f }
            else
                itemView.findViewById<ImageView>(R.id.imageView_filter).run { alpha = 0.2f }
        }

        /**
         * Sizes the league name text through FontSizeUtil, using 12 as the base size.
         */
        private fun resizeFontSizeAndExt() {
            FontSizeUtil.size(12F,
                    itemView.findViewById<TextView>(R.id.textView_leagueName)
            )
        }
    }
}
