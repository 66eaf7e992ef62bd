package app.assessment2

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Picks which schedule dialog opens from the chosen list entry's text.
 */
class GroupSelectionListener2(private val outer:UploadAnswerSheetFragment): (MaterialDialog, Int, CharSequence) -> Unit{
    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence)  {
        // a group schedule opens the group dialog, any other the individual one
        if (text.toString() == "Group"){
            outer.groupDialog?.show()
        }else{
            outer.individualDialog?.show()
        }
    }

}
