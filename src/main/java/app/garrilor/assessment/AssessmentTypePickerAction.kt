package app.garrilor.assessment

/**
 * Passes the assessment type picked in the dialog to the callback and closes the dialog.
 */
class AssessmentTypePickerAction(
    private val owner: AssessmentDetailFragment
) : (com.afollestad.materialdialogs.MaterialDialog, Int, String) -> Unit {

    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog, index: Int, text: String) {
        // The index is taken to match assessmentTypes one to one, so the dialog list must be built
        // from that same list in the same order.
        owner.callback?.onTypeSelected(owner.assessmentTypes[index])
        dialog.dismiss()
    }
}
