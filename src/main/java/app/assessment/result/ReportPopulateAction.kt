package app.assessment.result

import app.activity.model2.Media
import com.brasaren.vpsjangipur.ui.communication.assessment.CommunicationAssessmentActivity
import java.util.Calendar

class ReportPopulateAction(
    private val activity: CommunicationAssessmentActivity,
    private val calendar: Calendar,
    private val name: String,
    private val value: Int
) : Function1<Media.Status2, Unit> {
    override fun invoke(it: Media.Status2) {
        it.activityId = activity.mActivity.id.toInt()
        it.contentMasterId = activity.mContent.masterId.toInt()
        it.lastUpdateTs = calendar.timeInMillis
        it.setStatus(name)
        it.startTs = activity.startTimeMillis
        it.endTs = calendar.timeInMillis
        it.studentId = value
    }
}
