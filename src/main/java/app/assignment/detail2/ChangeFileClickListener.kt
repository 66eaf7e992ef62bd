/*
 * Asks the user to confirm replacing the file and, on Yes, runs ResetAttachmentLambda on the
 * viewer reached through the given AttachmentSizeUpdater.
 */
package app.assignment.detail2

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

class ChangeFileClickListener(fetcher: AttachmentSizeUpdater) : View.OnClickListener {

	private val fetcher: AttachmentSizeUpdater

	init {
		this.fetcher = fetcher
	}

	override fun onClick(view: View?) {
		val owner = fetcher.fetcher.viewer

		// Set before the question is shown, so it stays 1 even if the user answers No.
		owner.uploadMode = 1

		MaterialDialog(owner.activity!!)
				.message(text = "Do you want to change your file?")
				.positiveButton(text = "Yes") {
					ResetAttachmentLambda(owner)(it)
				}
				.negativeButton(text = "No") {
					it.dismiss()
				}
				.show()
	}
}
