/*
 * Forwards each click to the holder's itemClick with the assessment type fixed at construction;
 * the clicked view is ignored.
 */
package app.assessment.questionpaper

import android.view.View
import app.assessment3.Assessment

class ActionClickListener(
    val handler: QuestionPaperFragment.AssessmentTypeAdapter.AssessmentTypeViewHolder,
    val item: Assessment.AssessmentType
) : View.OnClickListener {

    override fun onClick(v: View) {
        handler.itemClick(item)
    }
}
