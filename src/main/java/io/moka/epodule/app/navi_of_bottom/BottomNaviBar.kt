/*
 * Draws a three-tab bottom bar (Schedule, Rank, Clip) from an inflated layout and tracks which tab
 * is selected. A tap on a tab's area sets currentState. Its setter brightens and grows the chosen
 * label and dims and shrinks the other two. It also slides each tab's indicator in or out by
 * animating its side margins, and only then is clickListener told the tab and whether it was
 * already selected. Each animation helper is an extension function on a child view that skips work
 * when the view already sits at its target size or margin.
 */
package io.moka.epodule.app.navi_of_bottom

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import io.moka.epodule.R
import io.moka.mokabaselib.util.leftMargin
import io.moka.mokabaselib.util.rightMargin
import kotlinx.android.synthetic.main.view_bottom_navi_bar.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk15.coroutines.onClick

class BottomNaviBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Inflation must come before initView, because initView's first state change reaches the
        // layout's child views through the synthetic accessors.
        LayoutInflater.from(context).inflate(R.layout.view_bottom_navi_bar, this, true)
        initView()
    }

    /**
     * Receives the tapped tab and true when that tab was already the selected one; while null,
     * taps only change the visuals.
     */
    var clickListener: ((BottomNaviState, Boolean) -> Unit)? = null
    /**
     * Assigning the current value again returns early, so tapping the selected tab replays no
     * animations. The first assignment, in initView, changes null to Schedule and sets every tab's
     * initial look; this initializer runs after init, so it keeps Schedule.
     */
    var currentState: BottomNaviState? = BottomNaviState.Schedule
        set(value) {
            if (field == value) {
                return
            }

            field = value
            // Each branch sets all three tabs, so the result depends only on the new state: the
            // chosen label goes to full alpha and 12 dp with its indicator shown, the others to
            // 0.4 alpha and 10 dp with indicators hidden.
            when (field) {
                BottomNaviState.Schedule -> {
                    textView_schedule.alpha = 1f
                    textView_schedule.sizeUpAnimationMargin()
                    view_schedule_selected.showAnimationMargin()
                    textView_rank.alpha = 0.4f
                    textView_rank.sizeDownAnimationMargin()
                    view_rank_selected.hideAnimationMargin()
                    textView_clip.alpha = 0.4f
                    textView_clip.sizeDownAnimationMargin()
                    view_clips_selected.hideAnimationMargin()
                }
                BottomNaviState.Rank -> {
                    textView_schedule.alpha = 0.4f
                    textView_schedule.sizeDownAnimationMargin()
                    view_schedule_selected.hideAnimationMargin()
                    textView_rank.alpha = 1f
                    textView_rank.sizeUpAnimationMargin()
                    view_rank_selected.showAnimationMargin()
                    textView_clip.alpha = 0.4f
                    textView_clip.sizeDownAnimationMargin()
                    view_clips_selected.hideAnimationMargin()
                }
                BottomNaviState.Clip -> {
                    textView_schedule.alpha = 0.4f
                    textView_schedule.sizeDownAnimationMargin()
                    view_schedule_selected.hideAnimationMargin()
                    textView_rank.alpha = 0.4f
                    textView_rank.sizeDownAnimationMargin()
                    view_rank_selected.hideAnimationMargin()
                    textView_clip.alpha = 1f
                    textView_clip.sizeUpAnimationMargin()
                    view_clips_selected.showAnimationMargin()
                }
                // Assigning null stores it but leaves every view as the previous state drew it.
                null -> {}
            }
        }

    private fun initView() {
        currentState = BottomNaviState.Schedule
        view_schedule.onClick {
            // The flag is read before the state is assigned, so it tells whether the tab was
            // already selected.
            val isSame = currentState == BottomNaviState.Schedule
            currentState = BottomNaviState.Schedule
            // The listener runs after the state change, so the bar already shows this tab when it
            // is called.
            clickListener?.invoke(BottomNaviState.Schedule, isSame)
        }
        view_rank.onClick {
            val isSame = currentState == BottomNaviState.Rank
            currentState = BottomNaviState.Rank
            clickListener?.invoke(BottomNaviState.Rank, isSame)
        }
        view_clip.onClick {
            val isSame = currentState == BottomNaviState.Clip
            currentState = BottomNaviState.Clip
            clickListener?.invoke(BottomNaviState.Clip, isSame)
        }
    }

    private fun View.showAnimationMargin() {
        // The cast requires the view's parent to give it margin layout params; any other kind
        // throws ClassCastException.
        val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
        // Only the left margin is checked: at 11 dp the indicator is already shown and no
        // animation restarts. At density 2, dip(11) is 22 px.
        if (layoutParams.leftMargin == this@BottomNaviBar.context.dip(11)) {
            return
        }
        
        // The animation always starts from 30 dp, the hidden margin, whatever the current margin
        // is; at density 2 both side margins go from 60 px down to 22 px over 300 ms, slowing
        // toward the end.
        val animation = ValueAnimator.ofFloat(30f, 11f)
        animation.addUpdateListener(object: ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Float
                leftMargin = this@BottomNaviBar.context.dip(value)
                rightMargin = this@BottomNaviBar.context.dip(value)
                // The layout request is queued through the bar rather than made inside the update,
                // and it runs on the animated view itself, the nearest receiver that has
                // requestLayout.
                this@BottomNaviBar.post(object: Runnable {
                    override fun run() {
                        requestLayout()
                    }
                })
            }

        })
        animation.interpolator = DecelerateInterpolator()
        animation.duration = 300
        animation.start()
    }

    private fun View.hideAnimationMargin() {
        val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
        // Mirrors showAnimationMargin: a left margin already at the 30 dp hidden value means no
        // animation.
        if (layoutParams.leftMargin == this@BottomNaviBar.context.dip(30)) {
            return
        }

        // Always starts from the shown 11 dp margin, so a view caught mid-animation jumps to 11 dp
        // before widening its margins to 30 dp.
        val animation = ValueAnimator.ofFloat(11f, 30f)
        animation.addUpdateListener(object: ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Float
                leftMargin = this@BottomNaviBar.context.dip(value)
                rightMargin = this@BottomNaviBar.context.dip(value)
                this@BottomNaviBar.post(object: Runnable {
                    override fun run() {
                        requestLayout()
                    }
                })
            }

        })
        animation.interpolator = DecelerateInterpolator()
        animation.duration = 300
        animation.start()
    }

    private fun TextView.sizeUpAnimationMargin() {
        // textSize reports pixels, so the 12 dp target is converted with dip before comparing; at
        // density 2 that is 24 px.
        if (this.textSize == this@BottomNaviBar.context.dip(12).toFloat()) {
            return
        }

        val animation = ValueAnimator.ofFloat(10f, 12f)
        animation.addUpdateListener(object: ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Float
                // Each frame applies the animated value in dp units, matching the animator's 10 to
                // 12 range.
                this@sizeUpAnimationMargin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value)
                this@BottomNaviBar.post(object: Runnable {
                    override fun run() {
                        requestLayout()
                    }
                })
            }

        })
        animation.interpolator = DecelerateInterpolator()
        animation.duration = 300
        animation.start()
    }

    private fun TextView.sizeDownAnimationMargin() {
        // A label already at 10 dp, measured in pixels, is left alone.
        if (this.textSize == this@BottomNaviBar.context.dip(10).toFloat()) {
            return
        }

        // Like sizeUp, this always starts from the full 12 dp, regardless of the label's current
        // size.
        val animation = ValueAnimator.ofFloat(12f, 10f)
        animation.addUpdateListener(object: ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Float
                this@sizeDownAnimationMargin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value)
                this@BottomNaviBar.post(object: Runnable {
                    override fun run() {
                        requestLayout()
                    }
                })
            }

        })
        animation.interpolator = DecelerateInterpolator()
        animation.duration = 300
        animation.start()
    }
}
