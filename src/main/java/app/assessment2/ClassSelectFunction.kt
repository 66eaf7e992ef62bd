/*
 * Records the chosen board and class on the activity. It then starts loading the mock tests for
 * that institution, class and board when a network is available, or shows a toast otherwise. In
 * either case it opens a single-choice dialog of schedule types, handled by TextSelectFunction.
 */
package app.assessment2

import android.widget.Toast
import app.account.ProfilePrefs
import app.assessment3.BoardItem
import app.util.isNetworkAvailable
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.mocktest.MockTestActivity

/**
 * Callback of the class list shown by [BoardSelectFunction].
 */
class ClassSelectFunction(
	private val activity: MockTestActivity, private val institution: BoardItem?
) : (MaterialDialog, Int, CharSequence) -> Unit {

	override operator fun invoke(dialog: MaterialDialog, index: Int, selectedClass: CharSequence) {
		// The board must be stored first, because the board name passed to the load below is read
		// back from the activity.
		activity.selectedBoard = institution!!
		activity.selectedClass = selectedClass.toString()
		if (isNetworkAvailable(activity)) {
			// load the mock tests of the chosen board and class
			val viewModel = activity.viewModel
			val instituteId = ProfilePrefs.getInstitutionId(activity).toString()
			val board = activity.selectedBoard!!.name
			viewModel.outcomeHolder.loadMockTestsByClass(instituteId, selectedClass.toString(), board,
				viewModel.disposables)
		} else {
			Toast.makeText(activity, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
		}

		// ask for the schedule type next
		MaterialDialog(activity).show {
			listItemsSingleChoice(R.array.schedule_types,
				selection = TextSelectFunction(activity)
			)
			positiveButton(R.string.choose)
		}

		dialog.dismiss()
	}
}
