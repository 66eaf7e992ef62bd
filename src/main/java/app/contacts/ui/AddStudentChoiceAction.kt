/*
 * Handles a pick from a dialog list. The exact text "Phone Contacts" opens AddStudentActivity, and
 * any other text opens ManuallyAddStudentActivity.
 */
package app.contacts.ui

import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.ui.manage.addstudent.AddStudentActivity
import com.brasaren.vpsjangipur.ui.manage.addstudent.ManuallyAddStudentActivity
import org.jetbrains.anko.startActivity

class AddStudentChoiceAction(private val fragment: Fragment):(MaterialDialog,Int,CharSequence)->Unit{
    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        // The target is chosen by the item's text, not its index.
        when(text){
            "Phone Contacts"->fragment.activity?.startActivity<AddStudentActivity>()
            else->fragment.activity?.startActivity<ManuallyAddStudentActivity>()
        }
        // The dialog closes after either branch, even when the fragment has no activity and
        // nothing starts.
        dialog.dismiss()
    }

}
