/*
 * Fills a Media.Status record with the current activity and content ids, the session start time,
 * the given status name and the student id.
 */
package app.assessment.result

import app.activity.model2.Media
import com.brasaren.vpsjangipur.ui.communication.assessment.CommunicationAssessmentActivity
import java.util.Calendar

class ReportPopulateAction(
    private val activity: CommunicationAssessmentActivity,
    private val calendar: Calendar,
    private val name: String,
    private val value: Int
) : Function1<Media.Status, Unit> {
    override fun invoke(it: Media.Status) {
        it.activityId = activity.mActivity.id.toInt()
        it.contentId = activity.mContent.masterId.toInt()
        // timeStamp and endTimeStamp read the same calendar, so they are always equal, and the
        // caller's calendar marks the end of the session.
        it.timeStamp = calendar.timeInMillis
        it.status = name
        it.startTimeStamp = activity.startTimeMillis
        it.endTimeStamp = calendar.timeInMillis
        it.studentId = value
    }
}
