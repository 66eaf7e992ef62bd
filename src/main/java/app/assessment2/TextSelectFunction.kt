package app.assessment2

import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.mocktest.MockTestActivity

/**
 * Callback of the schedule type list shown by [ClassSelectFunction].
 */
class TextSelectFunction(private val activity: MockTestActivity) :
	(MaterialDialog, Int, String) -> Unit {

	override operator fun invoke(dialog: MaterialDialog, index: Int, text: String) {
		// Only the chosen label is passed on; its index is dropped.
		activity.showSelectionDialog(text)
	}
}
