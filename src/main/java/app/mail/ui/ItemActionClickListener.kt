/*
 * Click listener that passes its fixed AssessmentType to the source's onItemSelected callback and
 * ignores the clicked view.
 */
package app.mail.ui

import android.view.View
import app.assessment3.Assessment.AssessmentType
import app.content.ContentListResponse

internal class ItemActionClickListener(private val source: ContentListResponse, private val assessmentType: AssessmentType) : View.OnClickListener {
    override fun onClick(view: View) {
        source.onItemSelected.invoke(assessmentType)
    }
}
