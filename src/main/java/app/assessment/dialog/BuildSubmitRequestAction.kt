package app.assessment.dialog

import app.activity.model2.Media
import com.brasaren.vpsjangipur.ui.assessment.AssessmentActivity
import java.util.Calendar

class BuildSubmitRequestAction(
        private val activity : AssessmentActivity,
        private val calendar : Calendar,
        private val answer : String,
        private val attempt : Int) : (Media.Status2) -> Unit {
    override fun invoke(status : Media.Status2) {
        status.apply {
            activityId = activity.mActivity.id.toInt()
            contentMasterId = activity.mContent.id.toInt()
            lastUpdateTs = calendar.timeInMillis
            this.setStatus(answer)
            startTs = activity.startTimeMillis
            endTs = calendar.timeInMillis
            studentId = attempt
        }
    }
}
