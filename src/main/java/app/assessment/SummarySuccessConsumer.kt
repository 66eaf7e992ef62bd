/*
 * Checks the map of questions per type: an empty map, as when the group at index 0 holds no
 * activities, shows err_empty_data; otherwise the map is wrapped in a QuestionResponse for
 * onFeedback.
 */
package app.assessment

import app.assessment3.Assessment
import app.assessment3.QuestionResponse
import com.brasaren.vpsjangipur.R
import io.reactivex.functions.Consumer

internal class SummarySuccessConsumer(private val listener: AssessmentView.FeedbackListener) : Consumer<Map<String, List<Assessment.Question>>> {

        override fun accept(it: Map<String, List<Assessment.Question>>) {
            if (it.isEmpty())
                listener.showMessage(R.string.err_empty_data)
            else
                listener.onFeedback(QuestionResponse(it))
        }
    }
