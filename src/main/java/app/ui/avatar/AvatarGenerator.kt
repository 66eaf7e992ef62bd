package app.ui.avatar

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Placeholder avatars: a coloured tile showing a short text such as an initial.
 */
object AvatarGenerator {

    /** A builder of letter avatars. */
    fun builder() = Builder()

    /** A builder of letter avatars. */
    fun newColorBuilder() = Builder()

    class Builder {
        /** A tile of [color] with [text] centred in white; [cornerRadius] rounds its corners. */
        fun build(text: String, color: Int, cornerRadius: Int = 0): Drawable = LetterDrawable(text, color, cornerRadius)
    }

    /** Draws [text] over a tile of [color] with corners rounded by [cornerRadius] pixels. */
    private class LetterDrawable(private val text: String, color: Int, private val cornerRadius: Int) : Drawable() {
        private val tilePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.WHITE
            textAlign = Paint.Align.CENTER
        }

        override fun draw(canvas: Canvas) {
            val bounds = bounds
            canvas.drawRoundRect(RectF(bounds), cornerRadius.toFloat(), cornerRadius.toFloat(), tilePaint)
            textPaint.textSize = bounds.height() / 2f
            val baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint)
        }

        override fun setAlpha(alpha: Int) {
            tilePaint.alpha = alpha
            textPaint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            tilePaint.colorFilter = colorFilter
            textPaint.colorFilter = colorFilter
        }

        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
