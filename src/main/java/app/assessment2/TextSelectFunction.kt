package app.assessment2

import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.mocktest.MockTestActivity

/**
 * Callback of the schedule type list shown by [ClassSelectFunction].
 */
class TextSelectFunction(private val activity: MockTestActivity) :
	(MaterialDialog, Int, CharSequence) -> Unit {

	override operator fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
		// Only the chosen label is passed on; its index is dropped.
		MockTestActivity.showSelectionDialog(activity, text.toString())
	}
}
