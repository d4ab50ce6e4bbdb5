/*
 * Turns a flat list of Data rows into a schedule list of date headers, league headers and matches.
 * getContentItemViewType reads each row's viewType, and onCreateContentItemViewHolder builds the
 * holder for that type; refreshView then binds the row. Every holder compares the row's dateInt
 * with DateUtil.todayInt_byReal_yyyyMMdd to switch on today styling. Date and league holders also
 * set their height from the viewType of the item getPreData() returns. During binding the holders
 * read the adapter's isShowResult flag and its shared lazy glide instance.
 */
package io.moka.epodule.app.schedule_list.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import io.moka.epodule.R
import io.moka.epodule.server.model.League
import io.moka.epodule.server.response.ScheduleData
import io.moka.epodule.util.DateUtil
import io.moka.epodule.util.unwrap
import io.moka.framework.module.GlideApp
import io.moka.framework.module.GlideRequests
import io.moka.framework.module.load
import io.moka.mokabaselib.adapter.BaseAdapter
import io.moka.mokabaselib.adapter.ItemData
import io.moka.mokabaselib.adapter.RecyclerItemView
import io.moka.mokabaselib.util.FontSizeUtil
import io.moka.mokabaselib.util.deviceWidthPixel
import io.moka.mokabaselib.util.visibleOrGone
import kotlinx.android.synthetic.main.view_schedule_date.view.*
import kotlinx.android.synthetic.main.view_schedule_league.view.*
import kotlinx.android.synthetic.main.view_schedule_match.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

class ScheduleAdapter(private val context: Context) : BaseAdapter<ScheduleAdapter.Data, RecyclerItemView<ScheduleAdapter.Data>>() {
    /**
     * When true, match rows dated today or earlier show the home and away scores instead of "vs",
     * except rows whose gameName equals the literal tested in MatchItemView.
     */
    var isShowResult: Boolean = false

    var onClickItem_01: ((Data) -> Unit)? = null
    var onClickItem_02: ((Data) -> Unit)? = null
    var onClickItem_03: ((Data) -> Unit)? = null

    data class LeagueItem(var league: League)
    data class MatchItem(var match: ScheduleData)
    /**
     * One list row; viewType decides which optional fields are read: league rows dereference
     * leagueItem with !!, match rows read matchItem, and date rows use dateString. dateInt is
     * compared as a plain integer, so yyyyMMdd values sort in calendar order.
     */
    data class Data(
            var viewType: Int
            , var dateInt: Int //yyyyMMdd
            , var dateString: String? = null
            , var matchTimeString: String? = null
            , var leagueItem: LeagueItem? = null
            , var matchItem: MatchItem? = null
    ) : ItemData

    companion object {
        val ViewType_Date = 1
        val ViewType_League = 2
        val ViewType_Match = 3
    }

    /**
     * Created on the first league-logo load and then reused for every later bind.
     */
    val glide: GlideRequests by lazy { GlideApp.with(context) }

    /**
     * Any viewType other than the three constants falls to the else branch and throws while the
     * holder is being created.
     */
    override fun onCreateContentItemViewHolder(parent: ViewGroup, contentViewType: Int): RecyclerView.ViewHolder {
        return when(contentViewType) {
            ViewType_Date -> DateItemView(context, parent)
            ViewType_League -> LeagueItemView(context, parent)
            ViewType_Match -> MatchItemView(context, parent)
            else -> throw Throwable()
        }
    }

    override fun getContentItemViewType(position: Int): Int {
        return items[position].viewType
    }

    //날짜
    inner class DateItemView(context: Context, parent: ViewGroup) : RecyclerItemView<Data>(
            context
            , LayoutInflater.from(context).inflate(R.layout.view_schedule_date, parent, false)
    ) {
        init {
            itemView.run {
            }
        }

        override fun refreshView(data: Data) {
            itemView.run {
                // Font sizes are applied again on every bind, before the texts are set.
                resizeFontSizeAndExt()

                textView_date.text = data.dateString

                // The today label and the red date colour use the same equality test, so a row
                // gets both or neither.
                visibleOrGone(textView_today, DateUtil.todayInt_byReal_yyyyMMdd == data.dateInt)
                when {
                    DateUtil.todayInt_byReal_yyyyMMdd == data.dateInt -> textView_date.textColor = ContextCompat.getColor(context, R.color.red_02)
                    else -> textView_date.textColor = ContextCompat.getColor(context, R.color.textBlack_01)
                }

                // Heights are set in every branch because recycled holders keep the previous row's
                // layoutParams. After a date item the row is 48dp (30+18); after any other type it
                // is 77dp (30+17+30) and the divider shows. In the otherwise branch the divider is
                // hidden and the row is 53dp.
                getPreData().unwrap {
                    view_line.visibility = View.VISIBLE
                    when(it.viewType) {
                        ViewType_Date -> constraint_container.layoutParams.height = dip(30+18)
                        else -> constraint_container.layoutParams.height = dip(30+17+30)
                    }
                }.otherwise {
                    view_line.visibility = View.GONE
                    constraint_container.layoutParams.height = dip(30+23)
                }
            }
        }

        private fun resizeFontSizeAndExt() {
            itemView.run {
                FontSizeUtil.size(12f, textView_date)
                FontSizeUtil.size(8f, textView_today)
            }
        }
    }

    //리그
    inner class LeagueItemView(context: Context, parent: ViewGroup) : RecyclerItemView<Data>(
            context
            , LayoutInflater.from(context).inflate(R.layout.view_schedule_league, parent, false)
    ) {
        init {
            itemView.run {
            }
        }

        override fun refreshView(data: Data) {
            itemView.run {
                resizeFontSizeAndExt()

                // League rows must carry a non-null leagueItem, or the !! throws here.
                textView_leagueTitle.text = data.leagueItem!!.league.leagueName
                imageView_leagueLogo.load(glide, data.leagueItem!!.league.logo)

                // Both branches reset the lines and the circle, so a recycled today row does not
                // keep red styling on another date.
                when {
                    DateUtil.todayInt_byReal_yyyyMMdd == data.dateInt -> {
                        view_leagueLine1.setBackgroundResource(R.color.red_03)
                        view_leagueLine2.setBackgroundResource(R.color.red_03)
                        view_circle.setImageResource(R.drawable.sp_schedule_circle_red)
                    }
                    else -> {
                        view_leagueLine1.setBackgroundResource(R.color.textGray_01)
                        view_leagueLine2.setBackgroundResource(R.color.textGray_01)
                        view_circle.setImageResource(R.drawable.sp_schedule_circle)
                    }
                }

                // The league header is 26dp straight after a date item and 50dp (32+18) in every
                // other case, including the otherwise branch.
                getPreData().unwrap {
                    when(it.viewType) {
                        ViewType_Date -> constraint_leagueContainer.layoutParams.height = dip(26)
                        else -> constraint_leagueContainer.layoutParams.height = dip(32+18)
                    }
                }.otherwise {
                    constraint_leagueContainer.layoutParams.height = dip(32+18)
                }
            }
        }

        private fun resizeFontSizeAndExt() {
            itemView.run {
                FontSizeUtil.size(9f, textView_leagueTitle)
            }
        }
    }

    //매칭
    inner class MatchItemView(context: Context, parent: ViewGroup) : RecyclerItemView<Data>(
            context
            , LayoutInflater.from(context).inflate(R.layout.view_schedule_match, parent, false)
    ) {
        init {
            itemView.run {
                // Each match row is forced to the full device width in pixels, whatever width the
                // parent gives it.
                layoutParams.width = deviceWidthPixel
            }
        }

        override fun refreshView(data: Data) {
            itemView.run {
                resizeFontSizeAndExt()

                // The block dereferences home and away with !!. An empty or null teamName is shown
                // as "TBD".
                unwrap(data.matchItem?.match?.home, data.matchItem?.match?.away) {
                    textView_matchTime.text = data.matchTimeString
                    textView_matchHome.text = if(data.matchItem!!.match.home!!.teamName.isNullOrEmpty()) "TBD" else data.matchItem!!.match.home!!.teamName
                    textView_matchAway.text = if(data.matchItem!!.match.away!!.teamName.isNullOrEmpty()) "TBD" else data.matchItem!!.match.away!!.teamName
                    textView_matchInfo.text = data.matchItem!!.match.matchInfo

                    // Rows whose gameName differs from this literal use the vs/matchInfo layout.
                    // Rows that match it show matchInfo only in textView_pubgMatchInfo and never
                    // get a score view below.
                    if("배틀그라운드" != data.matchItem!!.match.gameName) {
                        textView_gameMatch_vs.visibility = View.VISIBLE
                        textView_matchInfo.visibility = View.VISIBLE
                        textView_pubgMatchInfo.visibility = View.GONE

                        //결승전, 강수 처리 들어감
                        val resList = arrayOf("4강", "8강", "결승")
                        // Only matchInfo values found in resList keep textView_matchInfo visible,
                        // with red text and "vs" shifted down 3dp. The else branch resets offset
                        // and colour for recycled holders.
                        if(resList.contains(data.matchItem!!.match.matchInfo)) {
                            textView_matchInfo.visibility = View.VISIBLE
                            textView_gameMatch_vs.translationY = dip(3).toFloat()
                            textView_gameMatch_vs.setTextColor(ContextCompat.getColor(context, R.color.red_01))
                            textView_matchInfo.setTextColor(ContextCompat.getColor(context, R.color.red_01))
                        } else {
                            textView_matchInfo.visibility = View.GONE
                            textView_gameMatch_vs.translationY = 0f
                            textView_gameMatch_vs.setTextColor(ContextCompat.getColor(context, R.color.textGray_01))
                            textView_matchInfo.setTextColor(ContextCompat.getColor(context, R.color.textGray_01))
                        }

                    } else {
                        textView_gameMatch_vs.visibility = View.GONE
                        textView_matchInfo.visibility = View.GONE
                        textView_pubgMatchInfo.visibility = View.VISIBLE
                        textView_pubgMatchInfo.text = data.matchItem!!.match.matchInfo
                    }

                    when {
                        DateUtil.todayInt_byReal_yyyyMMdd == data.dateInt -> {
                            view_matchLine.setBackgroundResource(R.color.red_03)
                            //시작 후 경과 시간이 0 초과 3600000 미만 일때 라이브 표시
                            val diff = DateUtil.getTimestampInMillis() - (1000L * data.matchItem!!.match.matchTimestamp!!)
                            if(diff < (1000*60*60) && diff > 0L) {
                                view_live.visibility = View.VISIBLE
                                // The blink animation restarts on every bind while the live window
                                // holds. Both other paths clear it so recycled holders stop
                                // blinking.
                                view_live.startAnimation(AnimationUtils.loadAnimation(context, R.anim.blink))
                            } else {
                                view_live.visibility = View.GONE
                                view_live.clearAnimation()
                            }
                        }
                        else -> {
                            view_matchLine.setBackgroundResource(R.color.textGray_01)
                            view_live.clearAnimation()
                            view_live.visibility = View.GONE
                        }
                    }

                    // result show
                    if(isShowResult && DateUtil.todayInt_byReal_yyyyMMdd>=data.dateInt && "배틀그라운드" != data.matchItem!!.match.gameName) {
                        textView_matchInfo.visibility = View.GONE
                        textView_gameMatch_vs.text = "0 : 0"
                        // INVISIBLE rather than GONE keeps the "0 : 0" placeholder's space in the
                        // layout while textView_result shows the real score over it.
                        textView_gameMatch_vs.visibility = View.INVISIBLE
                        textView_result.visibility = View.VISIBLE
                        textView_result.text = "${data.matchItem!!.match.homeScore} : ${data.matchItem!!.match.awayScore}"
                    } else {
                        // The "vs" text is restored here because a recycled holder may still hold
                        // "0 : 0" from a result row.
                        textView_gameMatch_vs.text = "vs"
                        textView_result.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Sizes run from 7f for match info to 12f for team names. They are applied through
         * FontSizeUtil at the start of each refreshView.
         */
        private fun resizeFontSizeAndExt() {
            itemView.run {
                FontSizeUtil.size(7f, textView_matchInfo)
                FontSizeUtil.size(9f, textView_result)
                FontSizeUtil.size(10f, textView_matchTime)
                FontSizeUtil.size(11f, textView_gameMatch_vs)
                FontSizeUtil.size(12f, textView_matchHome, textView_matchAway)
            }
        }
    }


}
