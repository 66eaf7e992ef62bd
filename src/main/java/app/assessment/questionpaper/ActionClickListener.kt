package app.assessment.questionpaper

import android.view.View
import app.assessment3.Assessment
import common.ItemAdapter

/**
 * Passes the bound assessment type to the handler on every click.
 */
class ActionClickListener(
    val handler: ItemAdapter.ActionHandler,
    val item: Assessment.AssessmentType
) : View.OnClickListener {

    override fun onClick(v: View) {
        handler.onAction(item)
    }
}
