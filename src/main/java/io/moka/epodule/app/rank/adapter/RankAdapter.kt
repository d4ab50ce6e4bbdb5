/*
 * Shows team rankings in a RecyclerView list, where each row is either a column header or one
 * team's standing. Each item's viewType picks the row layout, and each row's team decides how it
 * is drawn. getContentItemViewType reads the type from the item, and onCreateContentItemViewHolder
 * turns that type into a holder. Each holder's refreshView fills the same TextViews in one of two
 * modes: a dimmed header row when team is null, or a full-opacity stats row otherwise.
 */
package io.moka.epodule.app.rank.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import io.moka.epodule.R
import io.moka.epodule.server.model.Team
import io.moka.mokabaselib.adapter.BaseAdapter
import io.moka.mokabaselib.adapter.ItemData
import io.moka.mokabaselib.adapter.RecyclerItemView
import io.moka.mokabaselib.util.FontSizeUtil

class RankAdapter(private val context: Context): BaseAdapter<RankAdapter.Data, RecyclerItemView<RankAdapter.Data>>() {

    var onClickItem_01: ((Data) -> Unit)? = null    // 아이템 클릭 콜백 01
    var onClickItem_02: ((Data) -> Unit)? = null    // 아이템 클릭 콜백 02
    var onClickItem_03: ((Data) -> Unit)? = null    // 아이템 클릭 콜백 03

    /**
     * These view type values are what Data.viewType must hold. Any other value makes holder
     * creation throw.
     */
    companion object {
        val ViewType_Lol = 1
        val ViewType_Overwatch = 2
        val ViewType_Pubg = 3
    }

    /**
     * ViewType_Pubg gets a LolItemView, so PUBG rows share the LoL layout and its four columns.
     */
    override fun onCreateContentItemViewHolder(parent: ViewGroup, contentViewType: Int): RecyclerView.ViewHolder {
        return when(contentViewType) {
            ViewType_Lol -> LolItemView(context, parent)
            ViewType_Overwatch -> OverwatchItemView(context, parent)
            ViewType_Pubg -> LolItemView(context, parent)
            else -> throw Throwable()
        }
    }

    /**
     * The view type comes only from the item at this position, so mixing rows of different games
     * in one list works without extra bookkeeping.
     */
    override fun getContentItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Holder for the LoL rank row, with rank, team name, win/lose and score-difference columns.
     */
    inner class LolItemView(context: Context, parent: ViewGroup): RecyclerItemView<RankAdapter.Data>(context, LayoutInflater.from(context).inflate(R.layout.view_lol_rank_item, parent, false)) {
        init {
            itemView.run {

            }
        }

        override fun refreshView(data: RankAdapter.Data) {
            // A null team marks a header row that shows the column titles instead of team stats.
            if (data.team == null) {
                val textViewLolRank = itemView.findViewById<TextView>(R.id.textView_lolRank)
                val textViewLolTeamName = itemView.findViewById<TextView>(R.id.textView_lolTeamName)
                val textViewLolWinLose = itemView.findViewById<TextView>(R.id.textView_lolWinLose)
                val textViewLolDiffScore = itemView.findViewById<TextView>(R.id.textView_lolDiffScore)

                // Headers are faded to 0.4 alpha so they stand apart from team rows.
                textViewLolRank.alpha = 0.4f
                textViewLolTeamName.alpha = 0.4f
                textViewLolWinLose.alpha = 0.4f
                textViewLolDiffScore.alpha = 0.4f
                textViewLolRank.text = "순위"
                textViewLolTeamName.text = "구단명"
                textViewLolWinLose.text = "승패"
                textViewLolDiffScore.text = "득실"

                // Headers use the smaller 10 size, while team rows use 12.
                FontSizeUtil.size(10f, textViewLolRank, textViewLolTeamName, textViewLolWinLose, textViewLolDiffScore)
            } else {
                val textViewLolRank = itemView.findViewById<TextView>(R.id.textView_lolRank)
                val textViewLolTeamName = itemView.findViewById<TextView>(R.id.textView_lolTeamName)
                val textViewLolWinLose = itemView.findViewById<TextView>(R.id.textView_lolWinLose)
                val textViewLolDiffScore = itemView.findViewById<TextView>(R.id.textView_lolDiffScore)

                // Both branches set alpha and size because a holder can be reused for the other
                // kind of row. Without this reset, a team row could stay faded and small.
                textViewLolRank.alpha = 1.0f
                textViewLolTeamName.alpha = 1.0f
                textViewLolWinLose.alpha = 1.0f
                textViewLolDiffScore.alpha = 1.0f
                data.team!!.let { team ->
                    textViewLolRank.text = String.format("%d", team.rank)
                    textViewLolTeamName.text = team.teamName
                    // A team with 5 wins and 2 losses shows "5W 2L".
                    textViewLolWinLose.text = "${team.win}W ${team.lose}L"
                    textViewLolDiffScore.text = team.diffScore.toString()
                }

                FontSizeUtil.size(12f, textViewLolRank, textViewLolTeamName, textViewLolWinLose, textViewLolDiffScore)
            }
        }
    }

    inner class OverwatchItemView(context: Context, parent: ViewGroup): RecyclerItemView<RankAdapter.Data>(context, LayoutInflater.from(context).inflate(R.layout.view_overwatch_rank_item, parent, false)) {
        init {
            itemView.run {

            }
        }

        /**
         * Works the same way as the LoL row, but it has no score-difference column.
         */
        override fun refreshView(data: RankAdapter.Data) {
            if (data.team == null) {
                val textViewOverwatchRank = itemView.findViewById<TextView>(R.id.textView_overwatchRank)
                val textViewOverwatchTeamName = itemView.findViewById<TextView>(R.id.textView_overwatchTeamName)
                val winLoseView = itemView.findViewById<TextView>(R.id.textView_overwatchWinLose)

                textViewOverwatchRank.alpha = 0.4f
                textViewOverwatchTeamName.alpha = 0.4f
                winLoseView.alpha = 0.4f
                textViewOverwatchRank.text = "순위"
                textViewOverwatchTeamName.text = "구단명"
                winLoseView.text = "승패"

                FontSizeUtil.size(10f, textViewOverwatchRank, textViewOverwatchTeamName, winLoseView)
            } else {
                val textViewOverwatchRank = itemView.findViewById<TextView>(R.id.textView_overwatchRank)
                val textViewOverwatchTeamName = itemView.findViewById<TextView>(R.id.textView_overwatchTeamName)
                val winLoseView = itemView.findViewById<TextView>(R.id.textView_overwatchWinLose)

                // Full opacity is restored here for the same reuse reason as in the LoL row.
                textViewOverwatchRank.alpha = 1f
                textViewOverwatchTeamName.alpha = 1f
                winLoseView.alpha = 1f
                data.team!!.let { team ->
                    textViewOverwatchRank.text = String.format("%02d", team.rank)
                    textViewOverwatchTeamName.text = team.teamName
                    winLoseView.text = "${team.win}W ${team.lose}L"
                }

                FontSizeUtil.size(12f, textViewOverwatchRank, textViewOverwatchTeamName, winLoseView)
            }
        }
    }

    /**
     * viewType selects the holder, and team null makes that row a header. Both fields are var, so
     * an item can change after it is added.
     */
    data class Data(var viewType: Int,
                    var team: Team?): ItemData
}
