package app.garrilor.assessment

/**
 * Forwards the selected student to the [AssessmentDetailFragment.Callback] and
 * dismisses the picker dialog.
 */
class StudentPickerAction(
    private val owner: AssessmentDetailFragment
) : (com.afollestad.materialdialogs.MaterialDialog, Int, String) -> Unit {

    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog, index: Int, text: String) {
        // The index must line up with owner.students; if the callback is null the dialog still
        // closes.
        owner.callback?.onEvaluationAdded(owner.assessment, owner.students[index])
        dialog.dismiss()
    }
}
