/*
 * On click, lists the owner's fileDescriptions in a dialog and submits the tapped text as a story
 * through WriteStoryFragment.submitStory. With no descriptions, it shows a toast instead.
 */
package app.contest.ui

import android.view.View
import app.util.ViewUtils2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R

class FilePickerClickListener(private val owner: WriteStoryFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        if (owner.fileDescriptions.size > 0) {
            // Throws if the fragment is not attached to an activity.
            val dialog = MaterialDialog(owner.activity!!)

            dialog.title(R.string.choose_item)
            // Because waitForPositiveButton is false, a single tap submits the story with no
            // confirm button.
            dialog.listItems(items = owner.fileDescriptions, waitForPositiveButton = false) { d, _, text ->
                WriteStoryFragment.submitStory(owner, text.toString())
                // Needed because noAutoDismiss stops the list from closing the dialog itself.
                d.dismiss()
            }
            dialog.setCancelable(false)
            // This is called after setCancelable(false), so a touch outside still closes the
            // dialog.
            dialog.setCanceledOnTouchOutside(true)
            dialog.noAutoDismiss()
            dialog.show()
        } else {
            ViewUtils2.showToast(owner, "You have not upload any file.")
        }
    }
}
