/*
 * Shows a guide for one assessment type before the learner starts it. newInstance packs an
 * Assessment.AssessmentType and a show-next flag into the fragment arguments. onViewCreated reads
 * them back and fills in a header of enlarged initials, an instruction, a caution, a marking rule
 * and an optional description hint, then shows or hides the take-assessment button. Every text
 * choice is an exact, case-sensitive match on the type string, and a type with no match falls back
 * to the raw string or to a default message. A tap on the button reaches the host only through the
 * listener that onAttach captures and onDetach clears.
 */
package app.assessment.dialog

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import app.assessment3.Assessment
import app.base2.BaseFragment2
import app.utils.SpannableHelper
import app.util.ViewUtils2
import com.brasaren.myelsalib.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Apart from listener, the class declares no state of its own. Every displayed value is rebuilt
 * from the arguments each time the view is created, so a recreated view shows the same guide as
 * long as the arguments are kept.
 */
class AssessmentGuideFragment : BaseFragment2() {

    /**
     * The host context must implement this interface for onAttach to pick it up. Its single method
     * is called only from the takeAssessment button's click handler.
     */
    interface OnTakeAssessmentListener {
        /**
         * Click handlers run on the main thread, so this is called there, once per tap. Nothing
         * here blocks repeated taps, so each tap calls it again.
         */
        fun onTakeAssessment()
    }

    /**
     * Layout and view ids in this class come from the fully qualified R class, while the accent
     * colour in youCanTapOn comes from the imported R. Every id looked up in onViewCreated must
     * exist in this layout; otherwise findViewById returns null and the first property access on
     * that view throws.
     */
    override fun getLayout(): Int =
        com.brasaren.vpsjangipur.R.layout.fragment_assessment_guide

    /**
     * Returns 0 to BaseFragment2 in place of a menu resource id.
     */
    override fun getMenu(): Int =
        0

    /**
     * Takes the host as listener at attach time. A context that does not implement
     * OnTakeAssessmentListener leaves listener unchanged, so a value assigned directly to the
     * public property survives attachment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnTakeAssessmentListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After this, a tap reaches no host, because the click handler calls the listener through
        // a safe call.
        listener = null
    }

    /**
     * Maps an exact type string to the caution shown in the guide. Many types share one of a few
     * fixed messages, and the free-answer group goes through youCanTapOn for its styled word. A
     * type with no entry returns the type itself wrapped as text: this includes "SHRT_QST",
     * "Reference to context" and "GR_VOC_NO_OPTION", which do have header branches in
     * onViewCreated. For example, "SHRT_QST" shows the literal "SHRT_QST" as its caution.
     */
    fun getCautionText(type: String): SpannedString {
        // Each fixed message is built with createBuilder and wrapped in a SpannedString, so every
        // branch returns the same immutable type that onViewCreated passes to
        // ViewUtils2.setSpannedText. For example, "MCQ_UN" and "TF_GR_VOC" both yield "Review the
        // selected answer before submitting.".
        return when (type) {
            "CTS" -> SpannedString(
                SpannableHelper.createBuilder("Spelling counts, so check your answers before submitting.")
            )
            "FTB_UN_OPTIONS" -> SpannedString(
                SpannableHelper.createBuilder("Tap on the blank space to see options.")
            )
            "FTB_WRITING_OPTIONS" -> SpannedString(
                SpannableHelper.createBuilder("Tap on the blank space to see options.")
            )
            "FTB_GR_VOC_WITH_OPTION" -> SpannedString(
                SpannableHelper.createBuilder("Tap on the blank space to see options.")
            )
            "MCQ_SN", "MCQ_UN" -> SpannedString(
                SpannableHelper.createBuilder("Review the selected answer before submitting.")
            )
            "MTF_SN", "MTF_UN" -> SpannedString(
                SpannableHelper.createBuilder("Tap and hold the option on left to drag them and match with correct questions on the right.")
            )
            "TF_SN", "TF_UN" -> SpannedString(
                SpannableHelper.createBuilder("Review the selected answer before submitting.")
            )
            "Short Question", "ShortQuestion_UN" -> youCanTapOn()
            "Word meaning" -> SpannedString(SpannableHelper.createBuilder("Find the correct word meaning of Highlighted word from following sentences"))
            "Complete_The_Following_SN", "Complete_The_Following_UN" -> youCanTapOn()
            "FTB_SN", "FTB_UN" -> SpannedString(SpannableHelper.createBuilder("Spelling counts, so check your answers before submitting."))
            "Jumble" -> SpannedString(SpannableHelper.createBuilder("Click on the words given in the box to make proper sentence"))
            "Descriptive Question", "ShortQuestion_SN" -> youCanTapOn()
            "Answer the questions(3 marks)" -> youCanTapOn()
            "Answer the questions(2 marks)" -> youCanTapOn()
            "ShortQuestion_GR_VOC" -> youCanTapOn()
            "TF_GR_VOC" -> SpannedString(
                SpannableHelper.createBuilder("Review the selected answer before submitting.")
            )
            "FTB_GR_VOC" -> SpannedString(
                SpannableHelper.createBuilder("Spelling counts, so check your answers before submitting.")
            )
            "MCQ_GR_VOC" -> SpannedString(
                SpannableHelper.createBuilder("Review the selected answer before submitting.")
            )
            "LIST_GR_VOC" -> SpannedString(
                SpannableHelper.createBuilder("Tap and hold the option on left to drag them and match with correct questions on the right.")
            )
            "Identify" -> SpannedString(SpannableHelper.createBuilder("Click on the words to choose Proper Noun from the sentences"))
            "ShortQuestion_WRITING" -> youCanTapOn()
            "Punctuations_GR_VOC" -> SpannedString(SpannableHelper.createBuilder("Choose the correct Punctuation from keyboard and put it on the sentences"))
            "Long Answer Question" -> youCanTapOn()
            "Short Answer Question" -> youCanTapOn()
            "TF", "MCQ" -> SpannedString(
                SpannableHelper.createBuilder("Review the selected answer before submitting.")
            )
            "RS", "MTF" -> SpannedString(
                SpannableHelper.createBuilder("Tap and hold the option on left to drag them and match with correct questions on the right.")
            )
            "FTB" -> SpannedString(
                SpannableHelper.createBuilder("Spelling counts, so check your answers before submitting.")
            )
            else -> SpannedString(SpannableHelper.createBuilder(type))
        }
    }

    /**
     * Builds the sentence "You can tap on view to check the answer anytime.". A bold StyleSpan is
     * handed to appendSpan with " view ", and an accent-colour span is set over the same range.
     * getCautionText uses this for the short, long, descriptive, answer-the-questions and
     * complete-the-following types.
     */
    private fun youCanTapOn(): SpannedString {
        val builder = SpannableHelper.createBuilder("You can tap on")
        // The colour is resolved through ViewUtils2 with this fragment from the imported R's
        // colorAccent, fresh on each call.
        val color = ViewUtils2.getColor(this, R.color.colorAccent)
        // Kotlin evaluates arguments left to right, so the start builder.length is read before
        // appendSpan adds " view ". With "You can tap on" already in the builder, that start is
        // 14. The end is whatever appendSpan returns, so the colour covers the range that call
        // reports. SPAN_INCLUSIVE_EXCLUSIVE does not stretch a span over text added at its end.
        // This keeps the following "to check..." text out of the colour, provided the reported end
        // equals the builder length at that moment.
        builder.setSpan(
            ForegroundColorSpan(color), builder.length,
            SpannableHelper.appendSpan(
                builder, " view ", StyleSpan(Typeface.BOLD), builder.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            ), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // No leading space is needed here because " view " already ends with one, which gives
        // "...tap on view to check...".
        builder.append("to check the answer anytime.")
        // SpannedString copies the text and its spans, so the result is immutable and independent
        // of builder.
        return SpannedString(builder)
    }

    /**
     * Public and mutable: onAttach sets it when the host implements the interface, onDetach sets
     * it to null, and other code may assign it directly. Only the take-assessment click handler
     * reads it.
     */
    var listener: OnTakeAssessmentListener? = null

    /**
     * Gives the default instruction for a type; onViewCreated uses it only when the AssessmentType
     * has no description. Matching is exact. Types without an entry, such as "Long Answer
     * Question" or "Descriptive Question", return the type string itself, so the guide would read
     * "Long Answer Question".
     */
    fun getInstruction(type: String): String {
        return when (type) {
            "CTS" -> "Type appropriate answer in each answer box."
            "MCQ_SN", "MCQ_UN" -> "Choose the correct answer out of four options."
            "MTF_SN", "MTF_UN" -> "Match the correct option with each of the question on right side."
            "TF_SN", "TF_UN" -> "Choose true or false in response to a question."
            "Short Question", "ShortQuestion_UN" -> "Try to build the answer for each question."
            "Word meaning" -> "Find the correct word meaning of Highlighted word"
            "FTB_SN", "FTB_UN" -> "Type appropriate answer in each answer box."
            "Jumble" -> "Arrange the different jumbled parts to make a meaningful sentence"
            "ShortQuestion_SN" -> "Try to build the answer for each question."
            "ShortQuestion_GR_VOC" -> "Try to build the answer for each question."
            "RS" -> "Rearrange the sentences according to the correct  sequence of the story"
            "TF_GR_VOC" -> "Choose true or false in response to a question."
            "FTB_GR_VOC" -> "Type appropriate answer in each answer box."
            "MCQ_GR_VOC" -> "Choose the correct answer out of four options."
            "Identify" -> "Identify the Proper Noun in the following sentences"
            "Punctuations_GR_VOC" -> "Put the correct Punctuation in the following sentences"
            "TF" -> "Choose true or false in response to a question."
            "MCQ" -> "Choose the correct answer out of four options."
            "MTF" -> "Match the correct option with each of the question on right side."
            "FTB" -> "Type appropriate answer in each answer box."
            else -> type
        }
    }

    /**
     * Fills the whole guide from the arguments in this order: header, guide, caution, award,
     * description hint, drag icon, then button visibility. After that it wires the click handler.
     * Each step reads the same assessmentType. The header text must be complete before applyTo,
     * and the drag icon is added after the caution text has been set on the same view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If there are no arguments, the whole setup is skipped and every view keeps its layout
        // defaults. The click handler is still attached, because it sits outside this block.
        arguments?.let {
            // The !! makes a missing or null entry under this key throw NullPointerException
            // during view creation. newInstance always stores one, so only a bundle built some
            // other way, without this key, fails here.
            val assessmentType = it.getParcelable<Assessment.AssessmentType>(BUNDLE_ASSESSMENT_TYPE)!!
            val header = view.findViewById<TextView>(com.brasaren.vpsjangipur.R.id.assessmentTypeHeader)
            // sb starts from whatever createBuilderFrom returns for the header view. Each branch
            // below only appends to it, and applyTo writes the result back after the when.
            val sb = SpannableHelper.createBuilderFrom(header, "assessmentTypeHeader")
            // Each branch spells out the type name with its initials enlarged. Kotlin evaluates
            // arguments left to right. So in appendSpan(sb, "C", appendSizedSpan(sb, "ultiple\n",
            // 1.5f), sb.length, ...) the nested call runs first, any text it adds lands before the
            // "C", and sb.length is read after it so the span starts at the C. The strings
            // therefore reach sb in the order M, ultiple\n, C, hoice\n, Q, uestion\n, [Seen]. The
            // span argument for each letter or tag is whatever the nested appendSizedSpan call
            // returned.
            when (assessmentType.type) {
                "MCQ_SN" -> {
                    // The first initial has no preceding fragment, so it takes a fresh
                    // RelativeSizeSpan that draws it at 1.5 times the surrounding text size.
                    SpannableHelper.appendSpan(sb, "M", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "C", SpannableHelper.appendSizedSpan(sb, "ultiple\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "Q", SpannableHelper.appendSizedSpan(sb, "hoice\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // The bracketed tag goes with the call given 0.5f, while every initial letter
                    // goes with a 1.5f call. The tag, here [Seen] and in MCQ_UN [Unseen], is the
                    // only thing that tells these two headers apart.
                    SpannableHelper.appendSpan(sb, "[Seen]", SpannableHelper.appendSizedSpan(sb, "uestion\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "MCQ_UN" -> {
                    SpannableHelper.appendSpan(sb, "M", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "C", SpannableHelper.appendSizedSpan(sb, "ultiple\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "Q", SpannableHelper.appendSizedSpan(sb, "hoice\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Unseen]", SpannableHelper.appendSizedSpan(sb, "uestion\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "Short Question" -> {
                    SpannableHelper.appendSpan(sb, "S", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "Q", SpannableHelper.appendSizedSpan(sb, "hort\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // The closing fragment is added with a plain append, so this code attaches no
                    // span to it. Branches without a tag end this way, while tagged branches end
                    // with the tag after a newline fragment.
                    sb.append("uestion")
                }
                "Descriptive Question" -> {
                    SpannableHelper.appendSpan(sb, "D", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "Q", SpannableHelper.appendSizedSpan(sb, "escriptive\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.append("uestion")
                }
                "ShortQuestion_SN" -> {
                    SpannableHelper.appendSpan(sb, "S", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "Q", SpannableHelper.appendSizedSpan(sb, "hort\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Seen]", SpannableHelper.appendSizedSpan(sb, "uestion\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "ShortQuestion_UN" -> {
                    SpannableHelper.appendSpan(sb, "S", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "Q", SpannableHelper.appendSizedSpan(sb, "hort\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Unseen]", SpannableHelper.appendSizedSpan(sb, "uestion\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "ShortQuestion_GR_VOC" -> {
                    SpannableHelper.appendSpan(sb, "S", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "Q", SpannableHelper.appendSizedSpan(sb, "hort\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Grammar]", SpannableHelper.appendSizedSpan(sb, "uestion\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "ShortQuestion_WRITING" -> {
                    SpannableHelper.appendSpan(sb, "S", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "Q", SpannableHelper.appendSizedSpan(sb, "hort\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Writing]", SpannableHelper.appendSizedSpan(sb, "uestion\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "Answer the questions(3 marks)" -> {
                    // The 3-mark and 2-mark types build identical headers ending in "uestions", so
                    // the marks do not appear in the header.
                    SpannableHelper.appendSpan(sb, "S", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "Q", SpannableHelper.appendSizedSpan(sb, "hort\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.append("uestions")
                }
                "Answer the questions(2 marks)" -> {
                    SpannableHelper.appendSpan(sb, "S", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "Q", SpannableHelper.appendSizedSpan(sb, "hort\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.append("uestions")
                }
                "Long Answer Question" -> {
                    SpannableHelper.appendSpan(sb, "L", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "A", SpannableHelper.appendSizedSpan(sb, "ong\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "Q", SpannableHelper.appendSizedSpan(sb, "nswer\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.append("uestion")
                }
                "Reference to context" -> {
                    SpannableHelper.appendSpan(sb, "R", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "T", SpannableHelper.appendSizedSpan(sb, "eference\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "C", SpannableHelper.appendSizedSpan(sb, "o\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.append("ontext")
                }
                "LIST_GR_VOC" -> {
                    SpannableHelper.appendSpan(sb, "G", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // This overload of appendSizedSpan takes two strings, rammar\n and &\n. Both
                    // are handed to the call before V is appended, and the [List] tag comes last.
                    SpannableHelper.appendSpan(sb, "V", SpannableHelper.appendSizedSpan(sb, "rammar\n", "&\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[List]", SpannableHelper.appendSizedSpan(sb, "ocabulary\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "CTS" -> {
                    SpannableHelper.appendSpan(sb, "C", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "T", SpannableHelper.appendSizedSpan(sb, "omplete\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "S", SpannableHelper.appendSizedSpan(sb, "he\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.append("entences")
                }
                "FTB" -> {
                    SpannableHelper.appendSpan(sb, "F", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // The same two-string overload is used for fill-in-the-blank: "ill\n" and "in
                    // the\n" go in before "B". Plain FTB has no tag, so "lank" closes the header
                    // with a plain append.
                    SpannableHelper.appendSpan(sb, "B", SpannableHelper.appendSizedSpan(sb, "ill\n", "in the\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.append("lank")
                }
                "FTB_SN" -> {
                    // FTB_SN, FTB_WRITING_OPTIONS, FTB_UN, FTB_UN_OPTIONS, FTB_GR_VOC_WITH_OPTION
                    // and FTB_GR_VOC repeat the first two calls of the FTB branch and differ only
                    // in the tag. A change to that shared prefix has to be made in every one of
                    // these branches.
                    SpannableHelper.appendSpan(sb, "F", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "B", SpannableHelper.appendSizedSpan(sb, "ill\n", "in the\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Seen]", SpannableHelper.appendSizedSpan(sb, "lank\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "FTB_WRITING_OPTIONS" -> {
                    SpannableHelper.appendSpan(sb, "F", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "B", SpannableHelper.appendSizedSpan(sb, "ill\n", "in the\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Writing]", SpannableHelper.appendSizedSpan(sb, "lank\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "FTB_UN" -> {
                    SpannableHelper.appendSpan(sb, "F", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "B", SpannableHelper.appendSizedSpan(sb, "ill\n", "in the\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Unseen]", SpannableHelper.appendSizedSpan(sb, "lank\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "FTB_UN_OPTIONS" -> {
                    SpannableHelper.appendSpan(sb, "F", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "B", SpannableHelper.appendSizedSpan(sb, "ill\n", "in the\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[unseen with options]", SpannableHelper.appendSizedSpan(sb, "lank\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "FTB_GR_VOC_WITH_OPTION" -> {
                    SpannableHelper.appendSpan(sb, "F", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "B", SpannableHelper.appendSizedSpan(sb, "ill\n", "in the\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[with options]", SpannableHelper.appendSizedSpan(sb, "lank\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "FTB_GR_VOC" -> {
                    SpannableHelper.appendSpan(sb, "F", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "B", SpannableHelper.appendSizedSpan(sb, "ill\n", "in the\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Grammar & Vocabulary]", SpannableHelper.appendSizedSpan(sb, "lank\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "GR_VOC_NO_OPTION" -> {
                    SpannableHelper.appendSpan(sb, "G", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "V", SpannableHelper.appendSizedSpan(sb, "rammar\n", "&\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[No option]", SpannableHelper.appendSizedSpan(sb, "ocabulary\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "Identify" -> {
                    SpannableHelper.appendSpan(sb, "I", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "P", SpannableHelper.appendSizedSpan(sb, "dentify\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "N", SpannableHelper.appendSizedSpan(sb, "roper\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.append("oun")
                }
                "Jumble" -> {
                    SpannableHelper.appendSpan(sb, "J", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "S", SpannableHelper.appendSizedSpan(sb, "umbled\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.append("entences\n")
                }
                "Punctuations_GR_VOC" -> {
                    SpannableHelper.appendSpan(sb, "P", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // This is the only branch with exactly one enlarged initial; "unctuation"
                    // completes the word directly.
                    sb.append("unctuation")
                }
                "MTF" -> {
                    SpannableHelper.appendSpan(sb, "M", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "F", SpannableHelper.appendSizedSpan(sb, "atch\n", "the\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.append("ollowing")
                }
                "MTF_SN" -> {
                    SpannableHelper.appendSpan(sb, "M", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "F", SpannableHelper.appendSizedSpan(sb, "atch\n", "the\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Seen]", SpannableHelper.appendSizedSpan(sb, "ollowing\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "MTF_UN" -> {
                    SpannableHelper.appendSpan(sb, "M", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "F", SpannableHelper.appendSizedSpan(sb, "atch\n", "the\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Unseen]", SpannableHelper.appendSizedSpan(sb, "ollowing\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "RS" -> {
                    SpannableHelper.appendSpan(sb, "R", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "T", SpannableHelper.appendSizedSpan(sb, "earrange\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "S", SpannableHelper.appendSizedSpan(sb, "he\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.append("entences")
                }
                "TF" -> {
                    SpannableHelper.appendSpan(sb, "T", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "F", SpannableHelper.appendSizedSpan(sb, "rue\n", "or\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.append("alse")
                }
                "TF_SN" -> {
                    SpannableHelper.appendSpan(sb, "T", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "F", SpannableHelper.appendSizedSpan(sb, "rue\n", "or\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Seen]", SpannableHelper.appendSizedSpan(sb, "alse\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "TF_UN" -> {
                    SpannableHelper.appendSpan(sb, "T", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "F", SpannableHelper.appendSizedSpan(sb, "rue\n", "or\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Unseen]", SpannableHelper.appendSizedSpan(sb, "alse\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "TF_GR_VOC" -> {
                    SpannableHelper.appendSpan(sb, "T", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "F", SpannableHelper.appendSizedSpan(sb, "rue\n", "or\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Grammar]", SpannableHelper.appendSizedSpan(sb, "alse\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "MCQ" -> {
                    SpannableHelper.appendSpan(sb, "M", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "C", SpannableHelper.appendSizedSpan(sb, "ultiple\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "Q", SpannableHelper.appendSizedSpan(sb, "hoice\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.append("uestion")
                }
                "MCQ_GR_VOC" -> {
                    SpannableHelper.appendSpan(sb, "M", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "C", SpannableHelper.appendSizedSpan(sb, "ultiple\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "Q", SpannableHelper.appendSizedSpan(sb, "hoice\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Grammar]", SpannableHelper.appendSizedSpan(sb, "uestion\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "SHRT_QST" -> {
                    // SHRT_QST builds the same header as ShortQuestion_WRITING, including the
                    // [Writing] tag.
                    SpannableHelper.appendSpan(sb, "S", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "Q", SpannableHelper.appendSizedSpan(sb, "hort\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Writing]", SpannableHelper.appendSizedSpan(sb, "uestion\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "Short Answer Question" -> {
                    SpannableHelper.appendSpan(sb, "S", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "A", SpannableHelper.appendSizedSpan(sb, "hort\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "Q", SpannableHelper.appendSizedSpan(sb, "nswer\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.append("uestion")
                }
                "Word meaning" -> {
                    SpannableHelper.appendSpan(sb, "W", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "M", SpannableHelper.appendSizedSpan(sb, "ord\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.append("eaning")
                }
                "Complete_The_Following_SN" -> {
                    SpannableHelper.appendSpan(sb, "C", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "F", SpannableHelper.appendSizedSpan(sb, "omplete\n", "the\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Seen]", SpannableHelper.appendSizedSpan(sb, "ollowing\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                "Complete_The_Following_UN" -> {
                    SpannableHelper.appendSpan(sb, "C", RelativeSizeSpan(1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "F", SpannableHelper.appendSizedSpan(sb, "omplete\n", "the\n", 1.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    SpannableHelper.appendSpan(sb, "[Unseen]", SpannableHelper.appendSizedSpan(sb, "ollowing\n", 0.5f), sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                else -> sb.append(assessmentType.type)
            }
            // Runs after the when so the header receives the finished text. Nothing below touches
            // sb again.
            SpannableHelper.applyTo(sb, header)
            val guide = view.findViewById<TextView>(com.brasaren.vpsjangipur.R.id.assessmentTypeGuide)
            // isNullOrEmpty treats null and "" alike. So type "TF" with an empty description shows
            // "Choose true or false in response to a question.", while a non-empty description
            // such as " " is shown as is.
            guide.text =
                if (assessmentType.description.isNullOrEmpty()) getInstruction(assessmentType.type)
                else assessmentType.description
            val caution = view.findViewById<TextView>(com.brasaren.vpsjangipur.R.id.assessmentTypeCaution)
            // This caution view is the same one that receives the drag icon below, so the spanned
            // caution and the left drawable end up on one TextView.
            ViewUtils2.setSpannedText(caution, getCautionText(assessmentType.type))
            val award = view.findViewById<TextView>(com.brasaren.vpsjangipur.R.id.assessmentTypeAward)
            // Fourteen types show "No markings", and every other type, including any unknown
            // string, gets the +1 line. A new free-answer type must be added here, as well as in
            // the header, caution and instruction lookups, or its guide will show the +1 line.
            award.text = when (assessmentType.type) {
                "Short Question" -> "No markings"
                "Descriptive Question" -> "No markings"
                "Answer the questions(3 marks)" -> "No markings"
                "ShortQuestion_SN" -> "No markings"
                "ShortQuestion_UN" -> "No markings"
                "ShortQuestion_GR_VOC" -> "No markings"
                "RS" -> "No markings"
                "Short Answer Question" -> "No markings"
                "SHRT_QST" -> "No markings"
                "ShortQuestion_WRITING" -> "No markings"
                "Answer the questions(2 marks)" -> "No markings"
                "Long Answer Question" -> "No markings"
                "Complete_The_Following_SN" -> "No markings"
                "Complete_The_Following_UN" -> "No markings"
                else -> "+1 for each correct answer,  no marks is awarded for wrong answer."
            }
            // The hint appears only when hasContent() is true and the type is not one of the
            // listed fill-in-the-blank variants or LIST_GR_VOC. This code sets the text and shows
            // the view but never hides it, so in the other cases its visibility is whatever the
            // layout gives it.
            if (assessmentType.hasContent() && (assessmentType.type != "FTB_GR_VOC_WITH_OPTION"
                        && assessmentType.type != "FTB_UN_OPTIONS" && assessmentType.type != "FTB_WRITING_OPTIONS"
                        && assessmentType.type != "FTB_GR_VOC" && assessmentType.type != "FTB_SN"
                        && assessmentType.type != "FTB_UN" && assessmentType.type != "FTB_UN"
                        && assessmentType.type != "LIST_GR_VOC")
            ) {
                view.findViewById<TextView>(com.brasaren.vpsjangipur.R.id.assessmentTypeDesc).text =
                    "Tap on this icon to see related description."
                ViewUtils2.show(view.findViewById<TextView>(com.brasaren.vpsjangipur.R.id.assessmentTypeDesc))
            }
            // These four types get a drag-indicator drawable to the left of the caution, in line
            // with their drag-and-drop caution text from getCautionText.
            if (assessmentType.type == "MTF" ||
                assessmentType.type == "MTF_SN" ||
                assessmentType.type == "MTF_UN" ||
                assessmentType.type == "LIST_GR_VOC"
            ) {
                ViewUtils2.setDrawableLeft(
                    view.findViewById<TextView>(com.brasaren.vpsjangipur.R.id.assessmentTypeCaution),
                    com.brasaren.vpsjangipur.R.drawable.ic_drag_indicator_24dp
                )
            }
            // getBoolean returns false when the key is missing, so a bundle without the flag hides
            // both the button and its label. The button is shown with FloatingActionButton.show(),
            // while ViewUtils2 shows the label and hides both views.
            if (it.getBoolean(PARAM_CAN_SHOW_NEXT)) {
                view.findViewById<FloatingActionButton>(com.brasaren.vpsjangipur.R.id.takeAssessment).show()
                ViewUtils2.show(view.findViewById<TextView>(com.brasaren.vpsjangipur.R.id.nextLabel))
            } else {
                ViewUtils2.hide(view.findViewById<FloatingActionButton>(com.brasaren.vpsjangipur.R.id.takeAssessment))
                ViewUtils2.hide(view.findViewById<TextView>(com.brasaren.vpsjangipur.R.id.nextLabel))
            }
        }
        // This handler is attached outside the arguments block, so it is set even when arguments
        // are null. In that case the button keeps its layout visibility, and a tap still reaches
        // any listener that is set.
        view.findViewById<FloatingActionButton>(com.brasaren.vpsjangipur.R.id.takeAssessment).setOnClickListener {
            // Because of the safe call, a tap with no listener does nothing and raises no error.
            listener?.onTakeAssessment()
        }
    }

    /**
     * Only delegates to the superclass. No view references are kept in fields, so there is nothing
     * to release here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both newInstance and onViewCreated use these constants as argument keys. The two sides stay
     * in step as long as neither one writes a key as a literal.
     */
    companion object Factory {

        const val BUNDLE_ASSESSMENT_TYPE = "assessment_type"
        const val PARAM_CAN_SHOW_NEXT = "can_show_next"

        /**
         * The inputs travel in the arguments bundle rather than in constructor parameters. The
         * framework recreates fragments through the no-argument constructor and restores their
         * arguments.
         */
        fun newInstance(
            assessmentType: Assessment.AssessmentType,
            canShowNext: Boolean
        ): AssessmentGuideFragment {
            val fragment = AssessmentGuideFragment()
            // getParcelable requires a Parcelable type, so bundleOf stores the AssessmentType as a
            // Parcelable, and onViewCreated reads it back with getParcelable. canShowNext is
            // stored as a Boolean and read back with getBoolean.
            fragment.arguments = bundleOf(
                BUNDLE_ASSESSMENT_TYPE to assessmentType,
                PARAM_CAN_SHOW_NEXT to canShowNext
            )
            return fragment
        }
    }
}
