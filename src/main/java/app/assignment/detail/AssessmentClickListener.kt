/*
 * Forwards a click on a view to the view holder's itemClick function, passing the one Assessment
 * this listener was built with.
 */
package app.assignment.detail

import android.view.View
import app.content.model.Assessment

class AssessmentClickListener(private val assessment: Assessment,
                              private val clickAction: LibraryAssessmentFragment.AssessmentAdapter.AssessmentViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        clickAction.itemClick.invoke(assessment)
    }
}
