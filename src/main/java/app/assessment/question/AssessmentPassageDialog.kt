/*
 * Shows a passage of text in a bottom sheet. show() puts the passage into the fragment arguments,
 * and onViewCreated reads it back under the same key into the assessmentPassage text view.
 */
package app.assessment.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AssessmentPassageDialog : BottomSheetDialogFragment(){


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_assessment_description, container, false)


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // The key must match the one written by show(). Without arguments the text view is
            // left as the layout made it, and a missing key gives a null text.
            val text = it.getString("bundle_key_assessment_passage")
            requireView().findViewById<TextView>(R.id.assessmentPassage).text = text
        }
    }

    companion object {


        /**
         * The passage travels in the arguments rather than in a constructor parameter, so it is
         * still there when the system recreates the dialog fragment.
         */
        fun show(activity: FragmentActivity, passage: String) {
            ViewUtils2.showDialog(
                AssessmentPassageDialog().apply {
                    arguments = bundleOf("bundle_key_assessment_passage" to passage)
                },
                activity
            )
        }

    }

}
