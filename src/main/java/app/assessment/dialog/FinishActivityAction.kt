package app.assessment.dialog

import com.brasaren.vpsjangipur.ui.assessment.AssessmentActivity

class FinishActivityAction(private val activity : AssessmentActivity) : ((d.c.a.a) -> Unit) {
    override fun invoke(it : d.c.a.a) {
        activity.finish()
        it.dismiss()
    }
}
