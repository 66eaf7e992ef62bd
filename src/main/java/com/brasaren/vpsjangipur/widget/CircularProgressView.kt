/*
 * Draws a full track ring and, over it, an arc whose sweep is the current progress share, starting
 * at the top. setProgress either jumps straight to the new value or animates from the current one.
 */
package com.brasaren.vpsjangipur.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Ring that fills clockwise to a percentage (the assessment summary's score).
 */
class CircularProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // 12 is multiplied by the screen density, so the ring keeps the same physical thickness on
        // every screen.
        strokeWidth = 12 * resources.displayMetrics.density
        color = 0x22000000
    }
    private val progressPaint = Paint(trackPaint).apply { color = 0xFF3F51B5.toInt() }
    private val bounds = RectF()
    private var progress = 0f

    /** Sets the filled share in percent (0..100), animated when [animate] is true. */
    fun setProgress(percent: Int, animate: Boolean) {
        if (!animate) {
            progress = percent.toFloat()
            invalidate()
            return
        }
        ValueAnimator.ofFloat(progress, percent.toFloat()).apply {
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insets by half the stroke width so the stroke, which is centred on the arc, stays inside
        // the view.
        val inset = trackPaint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(bounds, 0f, 360f, false, trackPaint)
        // -90° starts the arc at 12 o'clock; at 75 percent it sweeps 270° and ends at 9 o'clock.
        canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, progressPaint)
    }
}
