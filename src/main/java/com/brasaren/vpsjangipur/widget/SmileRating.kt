/*
 * Builds a horizontal row of equal-width text views, one per entry of SMILEYS, and keeps the
 * picked index in selected. A click goes through onSmileyClicked, which compares it with the
 * earlier pick, fades the other views through setSelectedSmile, then tells the listener.
 * setSelectedSmile can also be called from code to restore a rating, and then no listener is told.
 */
package com.brasaren.vpsjangipur.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of five smileys, from terrible (0) to great (4), of which the user picks one; -1 means
 * none is picked. The picked smiley is shown at full strength, the others faded.
 */
class SmileRating @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnSmileySelectionListener {
        fun onSmileySelected(smiley: Int, reselected: Boolean)
    }

    private var listener: OnSmileySelectionListener? = null

    /**
     * -1 means none is picked. setSelectedSmile does not check its range, so any value outside
     * 0..4 fades every smiley.
     */
    private var selected = -1

    val selectedSmile: Int
        get() = selected

    init {
        orientation = HORIZONTAL
        SMILEYS.forEachIndexed { index, smiley ->
            addView(TextView(context).apply {
                text = smiley
                textSize = 32f
                // The captured index is the value handed to the listener, so the order of SMILEYS
                // fixes the rating scale.
                setOnClickListener { onSmileyClicked(index) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        setSelectedSmile(-1)
    }

    fun setSelectedSmile(smiley: Int) {
        selected = smiley
        for (index in 0 until childCount) {
            getChildAt(index).alpha = if (index == smiley) 1f else 0.4f
        }
    }

    fun setOnSmileySelectionListener(listener: OnSmileySelectionListener) {
        this.listener = listener
    }

    private fun onSmileyClicked(smiley: Int) {
        // Compared before the update: a second tap on smiley 3 reports (3, true), while a first
        // tap on it reports (3, false).
        val reselected = smiley == selected
        setSelectedSmile(smiley)
        listener?.onSmileySelected(smiley, reselected)
    }

    companion object {
        private val SMILEYS = arrayOf("\uD83D\uDE16", "\uD83D\uDE41", "\uD83D\uDE10", "\uD83D\uDE42", "\uD83D\uDE04")
    }
}
