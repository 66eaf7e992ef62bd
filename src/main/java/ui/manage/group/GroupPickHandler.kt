/*
 * Handles a pick from a MaterialDialog list of groups. It looks up the picked text in the owner
 * fragment's groupMap, shows that group's description, hides the prompt message and closes the
 * dialog.
 */
package ui.manage.group

import android.widget.TextView
import app.util.ViewUtils2
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R

internal class GroupPickHandler(
        private val owner: SendPostFragment)
    : (MaterialDialog, Int, CharSequence) -> Unit {

    override fun invoke(dialog: MaterialDialog, pos: Int, key: CharSequence) {
        // The item text must match a groupMap key exactly, or the non-null assertion throws before
        // any view changes.
        val group = owner.groupMap[key.toString()]!!
        owner.requireView().findViewById<TextView>(R.id.lblToGroup).text = group.groupDescription
        ViewUtils2.hide(owner.requireView().findViewById<TextView>(R.id.lblToGroupMessage))
        // Stores the Group object itself on the label's tag, next to its displayed description.
        owner.requireView().findViewById<TextView>(R.id.lblToGroup).tag = group
        dialog.dismiss()
    }

}
