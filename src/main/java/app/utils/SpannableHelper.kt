/*
 * Helps build a text step by step: a SpannableStringBuilder is created, pieces are appended, and
 * spans are placed by index ranges. appendSpan returns the new end, which the caller passes as the
 * start of the next span, and the appendSizedSpan helpers return a span that the caller still has
 * to set. The result is shown with applyTo or appendAndSet. Plain String and StringBuilder joins
 * sit alongside.
 */
package app.utils

import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.widget.TextView

/**
 * Builds styled and plain texts piece by piece.
 */
object SpannableHelper {

    /** A builder holding [text]. */
    @JvmStatic
    fun createBuilder(text: String): SpannableStringBuilder = SpannableStringBuilder(text)

    /** A builder holding the text [view] shows now; [key] names the text being built. */
    fun createBuilderFrom(view: TextView, key: String): SpannableStringBuilder =
        SpannableStringBuilder(view.text)

    /**
     * Appends [text] and spans [span] from [start] to the new end with [flags]; gives back the new
     * end.
     */
    fun appendSpan(builder: SpannableStringBuilder, text: String, span: Any, start: Int, flags: Int): Int {
        // For the span to cover only the new text, start must be the length before this append.
        // For example, builder "ab" with start 2 and text "cd" spans 2 to 4 and returns 4.
        builder.append(text)
        builder.setSpan(span, start, builder.length, flags)
        return builder.length
    }

    /** Appends [text] and gives back a [RelativeSizeSpan] of [size] for the next piece. */
    fun appendSizedSpan(builder: SpannableStringBuilder, text: String, size: Float): RelativeSizeSpan {
        // The span is only created here and not attached; the caller must setSpan it over the next
        // piece.
        builder.append(text)
        return RelativeSizeSpan(size)
    }

    /** Appends [text] and [text2] and gives back a [RelativeSizeSpan] of [size] for the next piece. */
    fun appendSizedSpan(builder: SpannableStringBuilder, text: String, text2: String, size: Float): RelativeSizeSpan {
        builder.append(text).append(text2)
        return RelativeSizeSpan(size)
    }

    /** Shows the built text in [view]. */
    fun applyTo(builder: SpannableStringBuilder, view: TextView) {
        view.text = builder
    }

    /** Appends [text] and shows the built text in [view]. */
    @JvmStatic
    fun appendAndSet(builder: SpannableStringBuilder, text: String?, view: TextView) {
        // The view is given the builder, so later appends to it are not shown until text is set
        // again.
        builder.append(text)
        view.text = builder
    }

    /** [text] followed by [suffix]. */
    @JvmStatic
    fun concat(text: String, suffix: String): String = text + suffix

    /** Appends each of [parts] to [builder]. */
    @JvmStatic
    fun appendAll(builder: StringBuilder, vararg parts: String?) {
        // A null part is appended as "null" by StringBuilder.append.
        for (part in parts) builder.append(part)
    }

    /** [parts] joined in order. */
    @JvmStatic
    fun join(vararg parts: String?): String = parts.joinToString("")

    /** The value at [fraction] of the way from [from] to [to], counted from [offset]. */
    fun interpolate(to: Float, from: Float, fraction: Float, offset: Float): Float = offset + (to - from) * fraction
}
