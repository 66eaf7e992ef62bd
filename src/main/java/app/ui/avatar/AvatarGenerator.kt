/*
 * Builds drawables that paint a filled tile in a given colour, either an oval or a rounded
 * rectangle, with the text centred in white on top. Both factory methods return a new Builder. Its
 * two methods choose the shape and return a private LetterDrawable. The drawable measures
 * everything from its current bounds at each draw, so one instance fits views of any size.
 */
package app.ui.avatar

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Letter avatars: a coloured round or square tile with the initials drawn in white, used as the
 * placeholder of a user's or product's picture.
 */
object AvatarGenerator {

    /**
     * Same result as newColorBuilder: a fresh Builder each call.
     */
    fun builder(): Builder = Builder()

    fun newColorBuilder(): Builder = Builder()

    class Builder {
        /** A square tile; [cornerRadius] rounds its corners (in pixels). */
        fun build(text: String, color: Int, cornerRadius: Int = 0): Drawable =
            LetterDrawable(text, color, round = false, cornerRadius = cornerRadius.toFloat())

        /** A round tile. */
        fun buildRound(text: String, color: Int): Drawable = LetterDrawable(text, color, round = true, cornerRadius = 0f)
    }

    /**
     * The tile colour goes only into tilePaint. Text, shape and radius are fixed for the life of
     * the drawable.
     */
    private class LetterDrawable(
        private val text: String,
        color: Int,
        private val round: Boolean,
        private val cornerRadius: Float
    ) : Drawable() {

        private val tilePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = 0xFFFFFFFF.toInt()
            textAlign = Paint.Align.CENTER
        }

        override fun draw(canvas: Canvas) {
            // Bounds are read at every draw, so resizing the host view needs no other call.
            val rect = RectF(bounds)
            if (round) canvas.drawOval(rect, tilePaint)
            else canvas.drawRoundRect(rect, cornerRadius, cornerRadius, tilePaint)
            // Text height is half the shorter side: a 96 by 60 px tile gets 30 px text.
            textPaint.textSize = minOf(rect.width(), rect.height()) / 2
            // Ascent is negative and descent positive, so subtracting their half-sum moves the
            // baseline down to centre the glyphs. With ascent -44 and descent 12 the baseline sits
            // 16 px below the centre.
            val baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(text, rect.centerX(), baseline, textPaint)
        }

        /**
         * Alpha applies to tile and text alike, so the whole avatar fades together.
         */
        override fun setAlpha(alpha: Int) {
            tilePaint.alpha = alpha
            textPaint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            // Only the tile is filtered, so the text keeps its white.
            tilePaint.colorFilter = colorFilter
        }

        /**
         * An oval or rounded corners leave pixels of the bounds unpainted, so the drawable reports
         * translucent.
         */
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
