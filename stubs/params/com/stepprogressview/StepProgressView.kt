// Small working replacement for StepProgressView (not served): only the members this app calls; written
// from the callers. A horizontal bar filled up to the current progress (out of 100) in the progress
// colour.
package params.com.stepprogressview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class StepProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLUE }
    private var currentProgress = 0

    fun setCurrentProgress(progress: Int) {
        currentProgress = progress.coerceIn(0, MAX_PROGRESS)
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bottom = height.toFloat()
        canvas.drawRect(0f, 0f, width.toFloat(), bottom, trackPaint)
        canvas.drawRect(0f, 0f, width * currentProgress / MAX_PROGRESS.toFloat(), bottom, progressPaint)
    }

    private companion object {
        const val MAX_PROGRESS = 100
    }
}
