package app.assessment2

import android.widget.Toast
import app.account.getInstitutionId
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
) : (MaterialDialog, Int, String) -> Unit {

	override operator fun invoke(dialog: MaterialDialog, index: Int, selectedClass: String) {
		// Throws if the board name had no entry in the activity's boards map.
		activity.selectedBoard = institution!!
		activity.selectedClass = selectedClass
		// Without a connection only a toast appears, yet the schedule type dialog below still
		// opens.
		if (isNetworkAvailable(activity)) {
			// load the mock tests of the chosen board and class
			val viewModel = activity.getViewModel()
			// Converted to a string because the service takes all ids as strings.
			val instituteId = activity.getInstitutionId().toString()
			val board = activity.selectedBoard!!.boardName
			// The request's disposable is tracked in the view model's disposables so it can be
			// cleared with them.
			viewModel.outcomeHolder.loadMockTestsByClass(instituteId, selectedClass, board,
				viewModel.disposables)
		} else {
			Toast.makeText(activity, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
		}

		// ask for the schedule type next
		MaterialDialog(activity).show {
			// A single choice list; TextSelectFunction receives the chosen label.
			listItemsSingleChoice(R.array.schedule_types,
				selection = TextSelectFunction(activity)
			)
			positiveButton(R.string.choose)
		}

		dialog.dismiss()
	}
}
