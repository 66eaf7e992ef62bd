/*
 * Blocks drag-driven paging whenever the flag is off, while page changes made from code keep
 * working. Both touch methods read the flag at every event, so a change applies from the next
 * event on.
 */
package com.brasaren.vpsjangipur.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose swiping can be switched off, so that pages change only from code
 * (the question pagers move on with their next/submit buttons).
 */
class LockableViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var swipeable = true

    fun setSwipeable(swipeable: Boolean) {
        this.swipeable = swipeable
    }

    /**
     * When not swipeable, false is returned without calling super, so the pager never claims the
     * gesture and its children keep their touches.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
        swipeable && super.onInterceptTouchEvent(event)

    override fun onTouchEvent(event: MotionEvent): Boolean = swipeable && super.onTouchEvent(event)
}
