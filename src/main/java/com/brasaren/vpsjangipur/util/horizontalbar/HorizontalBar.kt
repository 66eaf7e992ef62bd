/*
 * Draws a list of bars in a RecyclerView that fills the frame's width. setData copies the items
 * into the view's own list, and nothing appears until start builds a new BalanceAdapter over that
 * list. start also reads the listener, activity and animation flag set beforehand, so setActivity,
 * setOnItemClickListener and setAnimatedInPie take effect only if called before start.
 */
package com.brasaren.vpsjangipur.util.horizontalbar

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.balance.BalanceAdapter
import app.balance.BalanceItem
import app.balance.OnItemClickListener
import java.util.Locale

/**
 * Horizontal bar chart of the live voting: one row a [BalanceItem] drawn by [BalanceAdapter],
 * filled by [setData] and shown by [start].
 */
class HorizontalBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val mBarDataRecyclerView = ArrayList<BalanceItem>()
    val mRecyclerView = RecyclerView(context)
    private var activity: Activity? = null
    private var listener: OnItemClickListener? = null
    private var animatedInPie = false

    init {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        addView(mRecyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    fun setAnimatedInPie(animated: Boolean) {
        animatedInPie = animated
    }

    /**
     * Copies the given items, so later changes to the caller's list are not seen; calling this
     * after start does not notify the adapter.
     */
    fun setData(items: ArrayList<BalanceItem>) {
        mBarDataRecyclerView.clear()
        mBarDataRecyclerView.addAll(items)
    }

    /** Binds the bars set by [setData]; the rows fade in when [setAnimatedInPie] was set. */
    fun start() {
        // Uses the activity's locale when an activity was set, and the device default otherwise.
        val locale = activity?.resources?.configuration?.locale ?: Locale.getDefault()
        mRecyclerView.layoutAnimation = if (animatedInPie) LayoutAnimationController(
            AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        ) else null
        mRecyclerView.adapter = BalanceAdapter(mBarDataRecyclerView, listener, locale)
        // When no fade was set above, the layout animation is null and this schedules nothing.
        mRecyclerView.scheduleLayoutAnimation()
    }
}
