// Small working replacement for ReadMoreOption (not served): only the members this app calls; written
// from the callers. A text longer than the set number of lines (length type 1) or characters (any
// other type) is cut there and ends with the "more" label; tapping it shows the whole text with the
// "less" label, which cuts it again.
package com.devs.readmoreoption

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class ReadMoreOption private constructor(builder: Builder) {

    private val textLength = builder.textLength
    private val textLengthType = builder.textLengthType
    private val moreLabel = builder.moreLabel
    private val lessLabel = builder.lessLabel
    private val moreLabelColor = builder.moreLabelColor
    private val lessLabelColor = builder.lessLabelColor
    private val labelUnderLine = builder.labelUnderLine
    private val expandAnimation = builder.expandAnimation

    fun addReadMoreTo(textView: TextView, text: CharSequence) {
        textView.text = text
        textView.post {
            val end = when {
                textLengthType != TYPE_LINE -> textLength
                textView.layout == null || textView.lineCount <= textLength -> text.length
                else -> textView.layout.getLineEnd(textLength - 1) - moreLabel.length - 4
            }
            if (end in 0 until text.length) collapse(textView, text, end)
        }
    }

    private fun collapse(textView: TextView, text: CharSequence, end: Int) {
        val shown = SpannableStringBuilder(text, 0, end).append("... ")
        appendLabel(shown, moreLabel, moreLabelColor) { expand(textView, text, end) }
        show(textView, shown)
    }

    private fun expand(textView: TextView, text: CharSequence, end: Int) {
        val shown = SpannableStringBuilder(text).append(" ")
        appendLabel(shown, lessLabel, lessLabelColor) { collapse(textView, text, end) }
        show(textView, shown)
    }

    private fun appendLabel(text: SpannableStringBuilder, label: String, color: Int, onClick: () -> Unit) {
        val start = text.length
        text.append(label)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()

            override fun updateDrawState(paint: TextPaint) {
                paint.isUnderlineText = labelUnderLine
                paint.color = color
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun show(textView: TextView, text: CharSequence) {
        if (expandAnimation) (textView.parent as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it) }
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    class Builder(context: Context?) {
        internal var textLength = 100
        internal var textLengthType = TYPE_LINE
        internal var moreLabel = "read more"
        internal var lessLabel = "read less"
        internal var moreLabelColor = 0xFF0000FF.toInt()
        internal var lessLabelColor = 0xFF0000FF.toInt()
        internal var labelUnderLine = false
        internal var expandAnimation = false

        fun textLength(length: Int, textLengthType: Int) = apply {
            textLength = length
            this.textLengthType = textLengthType
        }

        fun moreLabel(moreLabel: String) = apply { this.moreLabel = moreLabel }

        fun lessLabel(lessLabel: String) = apply { this.lessLabel = lessLabel }

        fun moreLabelColor(moreLabelColor: Int) = apply { this.moreLabelColor = moreLabelColor }

        fun lessLabelColor(lessLabelColor: Int) = apply { this.lessLabelColor = lessLabelColor }

        fun labelUnderLine(labelUnderLine: Boolean) = apply { this.labelUnderLine = labelUnderLine }

        fun expandAnimation(expandAnimation: Boolean) = apply { this.expandAnimation = expandAnimation }

        fun build() = ReadMoreOption(this)
    }

    private companion object {
        const val TYPE_LINE = 1
    }
}
