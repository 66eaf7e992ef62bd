// Small working replacement for timelineview's TimelineView (not served): only the members this app
// calls; written from the callers. A marker on a vertical line: the first row has no line above the
// marker, the last row none below, a single row none at all.
package com.github.vipulasri.timelineview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

/**
 * Layout attributes only reach View here; the library's TimelineView reads its marker, sizes and
 * line colours from them.
 */
class TimelineView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private var marker: Drawable? = null
    private var lineAbove = true
    private var lineBelow = true

    fun initLine(viewType: Int) {
        lineAbove = viewType == LineType.NORMAL || viewType == LineType.END
        lineBelow = viewType == LineType.NORMAL || viewType == LineType.BEGIN
        invalidate()
    }

    fun setMarker(marker: Drawable?) {
        this.marker = marker
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centreX = width / 2f
        val size = minOf(width, height, 24 * resources.displayMetrics.density.toInt())
        val top = (height - size) / 2
        if (lineAbove) canvas.drawLine(centreX, 0f, centreX, top.toFloat(), linePaint)
        if (lineBelow) canvas.drawLine(centreX, (top + size).toFloat(), centreX, height.toFloat(), linePaint)
        marker?.let {
            it.setBounds((width - size) / 2, top, (width + size) / 2, top + size)
            it.draw(canvas)
        }
    }

    private object LineType {
        const val NORMAL = 0
        const val BEGIN = 1
        const val END = 2
        const val ONLYONE = 3
    }

    companion object {
        @JvmStatic
        fun getTimeLineViewType(position: Int, totalSize: Int): Int = when {
            totalSize == 1 -> LineType.ONLYONE
            position == 0 -> LineType.BEGIN
            position == totalSize - 1 -> LineType.END
            else -> LineType.NORMAL
        }
    }
}
