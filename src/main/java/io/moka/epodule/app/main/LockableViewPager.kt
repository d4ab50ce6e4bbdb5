package io.moka.epodule.app.main

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A ViewPager that ignores swipes while [isLocked]; pages then change only from code.
 */
class LockableViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    var isLocked = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !isLocked && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = !isLocked && super.onTouchEvent(ev)
}
