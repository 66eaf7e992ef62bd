/*
 * Reacts to a board picked from a list dialog by opening a second list of class choices that
 * depends on the board name. Each choice is wired to a ClassSelectFunction carrying the board
 * looked up on the activity, and the board dialog is then dismissed.
 */
package app.assessment2

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.mocktest.MockTestActivity

/**
 * List callback for a board: offers the classes of the chosen board in a new dialog.
 */
class BoardSelectFunction(private val activity: MockTestActivity) :
	(MaterialDialog, Int, String) -> Unit {

	override operator fun invoke(dialog: MaterialDialog, index: Int, text: String) {

		// This may be null when the text is not a key, and it is passed on unchanged.
		val institution = activity.boards[text]

		// the offered classes depend on the board name
		when {
			// The match ignores case, so "up board" also gets the two-entry list.
			text.equals("UP BOARD", ignoreCase = true) -> {
				MaterialDialog(activity).show {
					title(R.string.dialog_title_select_class)
					listItems(
						items = arrayOf("10", "12").asList(),
						selection = ClassSelectFunction(activity, institution)
					)
				}
			}
			text.equals("ICSE", ignoreCase = true) -> {
				MaterialDialog(activity).show {
					title(R.string.dialog_title_select_class)
					listItems(
						items = arrayOf("9,10", "11,12").asList(),
						selection = ClassSelectFunction(activity, institution)
					)
				}
			}
			else -> {
				MaterialDialog(activity).show {
					title(R.string.dialog_title_select_class)
					listItems(
						items = arrayOf("9", "10", "11", "12").asList(),
						selection = ClassSelectFunction(activity, institution)
					)
				}
			}
		}

		dialog.dismiss()
	}
}
