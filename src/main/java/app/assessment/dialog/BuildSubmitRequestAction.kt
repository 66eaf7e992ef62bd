/*
 * Fills a Media.Status in place with the activity and content ids, the answer and the attempt,
 * stamping it from the given calendar and the activity's start time.
 */
package app.assessment.dialog

import app.activity.model2.Media
import com.brasaren.vpsjangipur.ui.assessment.AssessmentActivity
import java.util.Calendar

class BuildSubmitRequestAction(
        private val activity : AssessmentActivity,
        private val calendar : Calendar,
        private val answer : String,
        private val attempt : Int) : (Media.Status) -> Unit {
    override fun invoke(status : Media.Status) {
        status.apply {
            activityId = activity.mActivity.id.toInt()
            contentId = activity.mContent.id.toInt()
            timeStamp = calendar.timeInMillis
            // The `this.` qualifier is needed because the parameter named status shadows the
            // property of the same name inside apply.
            this.status = answer
            startTimeStamp = activity.startTimeMillis
            endTimeStamp = calendar.timeInMillis
            studentId = attempt
        }
    }
}
