/*
 * Passes the dialog and its entered text as a string to the fragment's createGroup.
 */
package app.group.model2

import com.afollestad.materialdialogs.MaterialDialog

class RenameGroupAction(private val fragment: GroupListFragment):(MaterialDialog,CharSequence)->Unit {
    override fun invoke(dialog: MaterialDialog, text: CharSequence) {
        fragment.createGroup(dialog,text.toString())
    }
}
