package app.writing.assessment

import com.brasaren.vpsjangipur.ui.communication.writing.WritingAssessmentActivity

class FinishActivityDialogAction(private val activity: WritingAssessmentActivity): Function1<d.c.a.a, Unit> {

    /**
     * The activity is finished before the dialog is dismissed.
     */
    override fun invoke(dialog: d.c.a.a) {
        activity.finish()
        dialog.dismiss()
    }

}
