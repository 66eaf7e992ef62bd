/*
 * Groups the callback contracts through which assessment results come back, one typed result per
 * listener. Each listener also inherits MessageView, so a failure can be reported through
 * showMessage instead of the result method.
 */
package app.assessment

import app.ui.mvp.DisposableHolder
import app.ui.mvp.MessageView
import app.assessment3.AssessmentResponse
import app.assessment3.AssessmentResponses
import app.assessment3.QuestionResponse
import okhttp3.ResponseBody

interface AssessmentView : DisposableHolder {

    interface BodyListener : MessageView {
        fun onBody(body: ResponseBody)
    }

    interface SummaryListener : MessageView {
        fun onSummary(body: AssessmentResponse)
    }

    interface ReportListener : MessageView {
        fun onReport(ketNotes: AssessmentResponses)
    }
    interface FeedbackListener : MessageView {
        fun onFeedback(body: QuestionResponse)
    }
}
