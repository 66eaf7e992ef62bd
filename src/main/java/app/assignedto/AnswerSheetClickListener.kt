/*
 * Click handler that AssignedViewHolder.bindTo puts on the upload label of rows that have remarks.
 * It starts the preview activity from the row view's context, with an empty string as the third
 * argument.
 */
package app.assignedto

import android.view.View
import app.exam.response.student.StudentResponse
import com.brasaren.vpsjangipur.ui.contest.young_ruskin.result.YRBPreviewActivity

internal class AnswerSheetClickListener(
    private val holder: AssignedToFragment.AssignedAdapter.AssignedViewHolder,
    private val info: StudentResponse
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Opens the uploaded answer sheet in the preview screen
        val filePath = info.answersheetFilepath
        // An empty path leaves the tap with no effect.
        if (filePath.length > 0) {
            val intent = YRBPreviewActivity.createIntent(
                holder.itemView.context!!,
                info.answersheetFilepath!!,
                ""
            )
            holder.itemView.context.startActivity(intent)
        }
    }
}
