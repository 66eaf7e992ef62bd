/*
 * Shows the instruction screen for a multiple-choice assessment and passes the start action back
 * to the hosting activity. The host is captured in onAttach only if it implements
 * StartAssessmentListener, and it is released in onDetach. Under any other host, or after
 * detaching, the start button does nothing.
 */
package app.assessment.result

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.text.buildSpannedString
import androidx.core.text.scale
import app.base2.BaseFragment2
import app.util.show
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_assessment_guide.*

class AssessmentGuideFragment : BaseFragment2() {
    // Implemented by the hosting activity to begin the assessment when the user taps the start
    // button.
    interface StartAssessmentListener {
        fun startAssessment()
    }

    private var listener: StartAssessmentListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, and taps are then
        // ignored.
        if (context is StartAssessmentListener) {
            listener = context
        }
    }

    override fun getLayout(): Int = R.layout.fragment_assessment_guide
    override fun getMenu(): Int = 0
    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to the activity once detached.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        assessmentTypeHeader.apply {
            // Each word's initial letter is drawn enlarged
            text = buildSpannedString {
                // scale(1.5f) wraps only the single letter, so M, C and Q render at one and a half
                // times the surrounding text size.
                scale(1.5f) { append("M") }
                append("ultiple\n")
                scale(1.5f) { append("C") }
                append("hoice\n")
                scale(1.5f) { append("Q") }
                append("uestion")
            }
        }
        assessmentTypeGuide.apply {
            text = "Choose the correct answer out of four options."
        }

        assessmentTypeCaution.apply {
            text = buildSpannedString {
                append("Review the selected answer before submitting.")
            }
        }

        takeAssessment.show()
        nextLabel.show()
        takeAssessment.setOnClickListener {
            // Null-checked call, so nothing happens when no listener was captured.
            listener?.startAssessment()
        }
    }

    companion object {
        fun newInstance() = AssessmentGuideFragment()
    }
}
