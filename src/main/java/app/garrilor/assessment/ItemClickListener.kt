package app.garrilor.assessment

import android.view.View
import app.content.model.Assessment

/**
 * Forwards a click on a question row to the holder's item click handler.
 */
class ItemClickListener(
    private val item: Assessment.Question,
    private val handler: AssessmentDetailFragment.AssessmentQuestionAdapter.QuestionViewHolder,
    private val extraItem: Assessment.Question,
) : View.OnClickListener {

    /**
     * Only the first question is passed on; extraItem is held but never used in this listener.
     */
    override fun onClick(view: View) {
        handler.itemClick(item)
    }
}
