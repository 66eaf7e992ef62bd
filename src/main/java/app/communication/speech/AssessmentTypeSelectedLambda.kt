/*
 * Handles a pick in the assessment-type list dialog by opening the assessment screen for that type
 * and the fragment's current selection.
 */
package app.communication.speech

import com.brasaren.vpsjangipur.ui.communication.assessment.CommunicationAssessmentActivity

class AssessmentTypeSelectedLambda(private val fragment: SpeechFragment) : (com.afollestad.materialdialogs.MaterialDialog, Int, String) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog, position: Int, text: String) {
        val type = fragment.assessmentTypes[position]
        fragment.context?.let {
            val chapter = fragment.selectedActivity
            // selectedContent must already be set when the dialog fires; a null here throws.
            val content = fragment.selectedContent!!
            val intent = CommunicationAssessmentActivity.createIntent(it, type, chapter, content, false)
            it.startActivity(intent)
        }
        dialog.dismiss()
    }

}
