/*
 * Draws one thin line behind the list rows. It joins the vertical centres of the first and last
 * rows currently attached, at a fixed offset from the list's left padding.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/**
 * Decoration of a vertical list of levels: a line down the start edge linking one row to the next,
 * like the track of a progress timeline.
 */
class ProgressTracker : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x33000000
        strokeWidth = 4f
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // One row or none gives no segment to draw.
        if (parent.childCount < 2) return
        // Turns 16 density-independent pixels into pixels. At density 2 the line sits 32 px right
        // of the left padding.
        val x = parent.paddingLeft + 16 * parent.resources.displayMetrics.density
        val first = parent.getChildAt(0)
        val last = parent.getChildAt(parent.childCount - 1)
        // Only attached children count, so the line spans the rows now on screen. It is redrawn on
        // every draw pass as they scroll.
        canvas.drawLine(x, first.top + first.height / 2f, x, last.top + last.height / 2f, paint)
    }
}
