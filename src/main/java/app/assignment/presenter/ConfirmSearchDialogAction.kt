/*
 * Runs when the search dialog is confirmed. It reads the dialog's search-all checkbox, then opens
 * the content search either unfiltered or for the activity's chosen board and class.
 */
package app.assignment.presenter

import android.widget.CheckBox
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.assignment.creamsoncontent.BrasarenContentActivity

class ConfirmSearchDialogAction(private val activity: BrasarenContentActivity) : (MaterialDialog) -> Unit {

	override fun invoke(dialog: MaterialDialog) {
		val view = dialog.getCustomView()
		if (view != null) {
			val chkSearchAll = view.findViewById<CheckBox>(R.id.chkSearchAll)
			// When checked, a new presenter requests the catalogue with "0" for both values and
			// the search gets empty strings. Otherwise board, then class, are passed, and both
			// must be set by then.
			if (chkSearchAll.isChecked) {
				AssignmentPresenterImpl(activity).loadContent("0","0")
				BrasarenContentActivity.searchContent(
					activity,
					"",
					""
				)
			} else {
				BrasarenContentActivity.searchContent(
					activity,
					activity.boardName!!,
					activity.className!!
				)
			}
		}
	}

}
