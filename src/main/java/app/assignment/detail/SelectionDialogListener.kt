/*
 * Handles a pick from a target-type list: the text "Group" opens a multi-choice dialog over the
 * fragment's group names, and any other text opens one over its student names. Each dialog waits
 * for the choose button and hands the picks to an ItemSelectionListener tagged 0 for groups or 1
 * for students. The built dialog is stored in a fragment field and shown from there.
 */
package app.assignment.detail

import app.util.ViewUtils2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.brasaren.vpsjangipur.R
import unnamed.ItemSelectionListener

internal class SelectionDialogListener(
    private val fragment: AssignmentDetailFragment): (MaterialDialog, Int, String) -> Unit {
    override fun invoke(dialog: MaterialDialog, position: Int, text: String) {
        // Only the exact text "Group" picks groups; every other value falls through to students.
        if(text == "Group") {
            with(fragment) {
                if (!instituteGroupList.keys.isEmpty()) {
                    MaterialDialog(context!!).apply {
                        title(R.string.dialog_title_select_groups)
                        listItemsMultiChoice(
                            items = instituteGroupList.keys.toList(),
                            waitForPositiveButton = true,
                            selection = ItemSelectionListener(0, this@SelectionDialogListener.fragment)
                        )
                        positiveButton(R.string.choose)
                        noAttachmentDialog = this
                    }
                } else {
                    ViewUtils2.toast(this@SelectionDialogListener.fragment, "No group found")
                }
                // Shows whatever the field holds. After the empty-list toast the field keeps its
                // earlier dialog, or stays null and nothing shows.
                noAttachmentDialog?.show()
            }
        } else {
            with(fragment) {
                if (!instituteStudentList.keys.isEmpty()) {
                    MaterialDialog(context!!).apply {
                        title(R.string.dialog_title_select_student)
                        listItemsMultiChoice(
                            items = instituteStudentList.keys.toList(),
                            waitForPositiveButton = true,
                            selection = ItemSelectionListener(1, this@SelectionDialogListener.fragment)
                        )
                        positiveButton(R.string.choose)
                        confirmDialog = this
                    }
                } else {
                    ViewUtils2.toast(this@SelectionDialogListener.fragment, "No students found")
                }
                // Same as for groups: after "No students found" an earlier confirmDialog, if any,
                // is shown again.
                confirmDialog?.show()
            }
        }
    }
}
