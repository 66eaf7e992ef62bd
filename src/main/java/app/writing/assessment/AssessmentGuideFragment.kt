/*
 * Shows the instructions screen for the fill-in-the-blank writing assessment and passes the start
 * action to the host. The host context becomes the listener when the fragment attaches and is
 * dropped on detach. A tap on the start button therefore reaches the host only while the fragment
 * is attached and the host implements TakeAssessmentListener; otherwise the tap does nothing.
 */
package app.writing.assessment

import android.content.Context
import android.os.Bundle
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import app.base2.BaseFragment2
import com.brasaren.vpsjangipur.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

class AssessmentGuideFragment : BaseFragment2() {

    interface TakeAssessmentListener {
        fun onTakeAssessment()
    }

    override fun getMenu() = 0

    override fun getLayout() = R.layout.fragment_assessment_guide

    private var listener: TakeAssessmentListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves the listener null, so the start
        // button stays inert.
        if (context is TakeAssessmentListener) listener = context
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val questionTypeHeader = view.findViewById<TextView>(R.id.assessmentTypeHeader)
        // The first letters are drawn at 1.5x and the tag at 0.5x, so the header reads as four
        // lines: "Fill", "in the", "Blank" and a small "[Writing]".
        questionTypeHeader.text = buildSpannedString {
            inSpans(RelativeSizeSpan(1.5f)) { append("F") }
            append("ill\n")
            append("in the\n")
            inSpans(RelativeSizeSpan(1.5f)) { append("B") }
            append("lank\n")
            inSpans(RelativeSizeSpan(0.5f)) { append("[Writing]") }
        }

        val questionTypeGuide = view.findViewById<TextView>(R.id.assessmentTypeGuide)
        questionTypeGuide.text = buildSpannedString {
            append("Tap on the blank space and then tap the correct option.")
        }

        view.findViewById<TextView>(R.id.assessmentTypeAward).text =
            "+1 for each correct answer,  no marks is awarded for wrong answer."

        view.findViewById<TextView>(R.id.assessmentTypeCaution).text =
            "Check the answer before submitting"

        // The safe call makes a tap after onDetach, when the listener has been cleared, a no-op.
        view.findViewById<FloatingActionButton>(R.id.takeAssessment).setOnClickListener { listener?.onTakeAssessment() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
