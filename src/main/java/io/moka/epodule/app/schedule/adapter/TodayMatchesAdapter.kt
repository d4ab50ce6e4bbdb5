/*
 * Builds the list rows for a day's matches, with two row kinds picked by the Type stored in each
 * Data item. The row's view type is that Type's index, and the holder factory maps it back to a
 * Type to choose a match row or an ad row. Match rows show time, league, teams and a blinking live
 * marker, refreshed on every bind. Ad rows build their native ad once, when the holder is created,
 * and do nothing on bind.
 */
package io.moka.epodule.app.schedule.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import io.moka.epodule.R
import io.moka.epodule.ad.MokaAdView
import io.moka.epodule.server.response.ScheduleData
import io.moka.epodule.util.DateUtil
import io.moka.mokabaselib.adapter.BaseAdapter
import io.moka.mokabaselib.adapter.ItemData
import io.moka.mokabaselib.adapter.RecyclerItemView
import io.moka.mokabaselib.util.FontSizeUtil
import kotlinx.android.synthetic.main.view_ad_item.view.*
import kotlinx.android.synthetic.main.view_today_match_item.view.*

class TodayMatchesAdapter(private val context: Context) : BaseAdapter<TodayMatchesAdapter.Data, RecyclerItemView<TodayMatchesAdapter.Data>>() {

    var onClickItem: ((data: TodayMatchesAdapter.Data) -> Unit)? = null
    var selectedData: TodayMatchesAdapter.Data? = null

    override fun onCreateContentItemViewHolder(parent: ViewGroup, contentViewType: Int): RecyclerView.ViewHolder {
        // Turns the index from getContentItemViewType back into a Type, so the two methods must
        // use the same index scheme.
        val type = Type.get(contentViewType)
        return when (type) {
            Type.MATCH -> TodayMatchItemView(context, parent)
            Type.AD -> AdView(context, parent)
        }
    }

    override fun getContentItemViewType(position: Int) = items[position].type.index

    inner class TodayMatchItemView(context: Context, parent: ViewGroup) : RecyclerItemView<Data>(context, LayoutInflater.from(context).inflate(R.layout.view_today_match_item, parent, false)) {

        override fun refreshView(data: Data) {
            itemView.apply {

                // font size, again
                resizeFontSizeAndExt()

                // Only MATCH rows are bound here, and they must carry non-null scheduleData with a
                // non-null matchTimestamp, or the !! calls throw.
                val scheduleData = data.scheduleData!!

                textView_time.text = DateUtil.formatTimestampToString(scheduleData.matchTimestamp!!, "aa hh:mm")
                textView_game.text = scheduleData.league.shortLeagueName

                // battlegrounds matches show the match info instead of the teams
                if (scheduleData.gameName == "배틀그라운드") {
                    textView_home.text = scheduleData.matchInfo
                    textView_away.text = ""
                } else {
                    // Home and away must be non-null; a null or empty team name shows "TBD".
                    textView_home.text = scheduleData.home!!.teamName.let { if (it.isNullOrEmpty()) "TBD" else it }
                    textView_away.text = scheduleData.away!!.teamName.let { if (it.isNullOrEmpty()) "TBD" else it }
                }

                // generate time diff, if more than 2hours didn't visible live view
                // live check
                val diff = DateUtil.getTimestampInMillis() - (scheduleData.matchTimestamp!! * 1000)
                // started less than 2 hours ago, so the game is live
                if (diff < 2 * 60 * 60 * 1000 && diff > 0) {

                    // Live window example: a match that started 30 minutes ago gives diff =
                    // 1,800,000 ms, which is above 0 and below 7,200,000, so the marker shows and
                    // blinks. A match still to come gives a negative diff and stays hidden.
                    view_live.visibility = View.VISIBLE
                    with(itemView.view_live) {
                        val anim = AnimationUtils.loadAnimation(itemView.context, R.anim.blink)
                        startAnimation(anim)
                    }
                } else {

                    // Holders are recycled, so the blink is cleared here; otherwise a row that
                    // once showed a live match would keep blinking.
                    view_live.visibility = View.GONE
                    itemView.view_live.clearAnimation()
                }

            }
        }

        /**
         * Runs on every bind, so each recycled row gets its text sizes set again.
         */
        private fun resizeFontSizeAndExt() {

            itemView.apply {

                FontSizeUtil.size(10F, arrayOf(
                        textView_time, textView_game))

                FontSizeUtil.size(13F, arrayOf(
                        textView_home, textView_away
                ))
            }
        }
    }

    inner class AdView(context: Context, parent: ViewGroup) : RecyclerItemView<Data>(context, LayoutInflater.from(context).inflate(R.layout.view_ad_item, parent, false)) {

        var mokaAdView: MokaAdView? = null

        /**
         * The ad is made once per holder, so rebinding a recycled ad row keeps the same ad.
         */
        init {
            itemView.apply {

                mokaAdView = MokaAdView(context, null, R.layout.view_ad_today_match)
                with(mokaAdView!!) {
                    setAdmobKey("ADMOB_NATIVE_AD_UNIT_ID", -1, 80)
                    setFacebookKey("FACEBOOK_NATIVE_PLACEMENT_ID")
                    showAd(null, MokaAdView.TYPE_NATIVE, false, MokaAdView.ADMOB_FACEBOOK)
                }
                // The container is emptied first, so it holds only this ad view.
                itemView.frameLayout_container.removeAllViews()
                itemView.frameLayout_container.addView(mokaAdView as View)
            }
        }

        override fun refreshView(data: Data) {
        }
    }

    // scheduleData is null for AD rows and set for MATCH rows.
    data class Data(var type: Type, var scheduleData: ScheduleData?) : ItemData
}
