/*
 * List-item callback that opens a multi-choice dialog chosen by the tapped text. Exactly "Group"
 * lists the keys of attachmentsById, and any other text lists the keys of contentItemsById. Each
 * dialog waits for the positive button, forbids an empty pick and reports through a
 * SelectionCallback tagged 0 for groups or 1 for students. The built dialog is stored on the
 * fragment, in warningDialog or titleEditDialog, and then shown.
 */
package app.assignment.detail2

import app.util.ViewUtils2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.brasaren.vpsjangipur.R

class ShowSelectionDialogLambda(val fragment: AssignmentDetailFragment) :
  (MaterialDialog, Int, String) -> Unit {

  override fun invoke(dialog: MaterialDialog, index: Int, text: String) {
    if (text == "Group") {
      if (!fragment.attachmentsById.keys.isEmpty()) {
        MaterialDialog(fragment.context!!).apply {
          title(R.string.dialog_title_select_groups)

          listItemsMultiChoice(
            items = fragment.attachmentsById.keys.toList(),
            waitForPositiveButton = true,
            disabledIndices = null,
            allowEmptySelection = false,
            selection = SelectionCallback(0, fragment)
          )

          positiveButton(R.string.choose)
        }.also { fragment.warningDialog = it }
      } else {
        ViewUtils2.showToast(fragment, "No group found")
      }
      fragment.warningDialog?.show()
    } else {
      if (!fragment.contentItemsById.keys.isEmpty()) {
        MaterialDialog(fragment.context!!).apply {
          title(R.string.dialog_title_select_student)

          listItemsMultiChoice(
            items = fragment.contentItemsById.keys.toList(),
            waitForPositiveButton = true,
            disabledIndices = null,
            allowEmptySelection = false,
            selection = SelectionCallback(1, fragment)
          )

          positiveButton(R.string.choose)
        }.also { fragment.titleEditDialog = it }
      } else {
        ViewUtils2.showToast(fragment, "No students found")
      }
      fragment.titleEditDialog?.show()
    }
  }
}
