/*
 * Handles a choice from a dialog list. The text "Group" opens a multi-choice dialog of the
 * fragment's institute group names, and any other text opens one of its student names. Each
 * selection goes back to the fragment only after the positive button is pressed.
 */
package app.assignment.detail

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.brasaren.vpsjangipur.R
import app.util.showToast

internal class GroupSelectHandler(private val fragment: AssignmentDetailFragment2) : Function3<MaterialDialog, Int, CharSequence, Unit> {
    override fun invoke(dialog: MaterialDialog, position: Int, text: CharSequence) {
        // Matches on the item text, not the position, so any label other than exactly "Group"
        // falls to the student branch.
        when (text) {
            "Group" -> {
                if(!fragment.instituteGroupList.keys.isNullOrEmpty()){
                    fragment.noAttachmentDialog = MaterialDialog(fragment.context!!).apply {
                        title(R.string.dialog_title_select_groups)
                        listItemsMultiChoice(items = fragment.instituteGroupList.keys.toList(), waitForPositiveButton = true) { _, indices, selected -> fragment.updateSubmitterGroupName(indices, selected) }
                        positiveButton(R.string.choose)
                    }
                }
                else{
                    fragment.showToast("No group found")
                }
                // When the group list is empty, no new dialog is built, so this shows whichever
                // dialog was stored earlier, or nothing if none was.
                fragment.noAttachmentDialog?.show()
            }
            else -> {
                if(!fragment.instituteStudentList.keys.isNullOrEmpty()){
                    fragment.attachmentDialog = MaterialDialog(fragment.context!!).apply {
                        title(R.string.dialog_title_select_student)
                        listItemsMultiChoice(items = fragment.instituteStudentList.keys.toList(), waitForPositiveButton = true) { _, indices, selected -> fragment.updateSubmitterAssignedTo(indices, selected) }
                        positiveButton(R.string.choose)
                    }
                }
                else{
                    fragment.showToast( "No students found")
                }
                fragment.attachmentDialog?.show()
            }
        }
    }
}
