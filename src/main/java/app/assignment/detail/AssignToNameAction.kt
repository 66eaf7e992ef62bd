/*
 * Acts as a dialog callback: it turns the typed name into a String and passes it, with the owning
 * fragment and the dialog, to createAssessment.
 */
package app.assignment.detail

import com.afollestad.materialdialogs.MaterialDialog

class AssignToNameAction(private val parent: LibraryAssessmentFragment)
    : (MaterialDialog, CharSequence) -> Unit {

    override fun invoke(d: MaterialDialog, name: CharSequence) {
        createAssessment(parent, d, name.toString())
    }
}
