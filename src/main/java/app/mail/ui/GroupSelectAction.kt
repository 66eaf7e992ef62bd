/*
 * Handles a pick from the group list dialog by mapping the chosen text to a Group through the
 * fragment's groupMap. The recipient label then shows the group's description and keeps the Group
 * itself in its tag, and the fragment's view model loads that group's students.
 */
package app.mail.ui

import android.widget.TextView
import app.account.ProfilePrefs
import app.util.ViewUtils2
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R

internal class GroupSelectAction(private val fragment: ComposeMailFragment) : (MaterialDialog, Int, String) -> Unit {
    override fun invoke(dialog: MaterialDialog, index: Int, text: String) {
        val selectedGroup = fragment.groupMap[text]!!
        val tvToGroup = fragment.requireView().findViewById<TextView>(R.id.lblToGroup)
        tvToGroup.text = selectedGroup.groupDescription
        val tvToGroupMessage = fragment.requireView().findViewById<TextView>(R.id.lblToGroupMessage)
        ViewUtils2.hide(tvToGroupMessage)
        val lblToGroup = fragment.requireView().findViewById<TextView>(R.id.lblToGroup)
        lblToGroup.tag = selectedGroup
        // Load the group's students only when a network connection is available
        if (fragment.activity?.let { ViewUtils2.isNetworkAvailable(it) }!!) {
            fragment.mViewModel.loadStudents(ProfilePrefs.getInstitutionId(fragment.context!!).toString(), selectedGroup.groupId)
        } else {
            ViewUtils2.showToast(fragment, "Please check your internet connection")
        }
        dialog.dismiss()
    }
}
