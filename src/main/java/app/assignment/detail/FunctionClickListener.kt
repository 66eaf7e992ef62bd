/*
 * Forwards any click to the callback's itemClick with the StudentResponse fixed at construction;
 * the clicked view itself is ignored.
 */
package app.assignment.detail

import android.view.View
import app.adapter.ItemClickHolder
import app.model.assessment.response.StudentResponse

class FunctionClickListener(
        private val callback: ItemClickHolder,
        private val contentItem: StudentResponse
): View.OnClickListener {
    override fun onClick(v: View?) {
        callback.itemClick(contentItem)
    }
}
