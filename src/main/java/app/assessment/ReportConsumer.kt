/*
 * Reports a map of transformed questions. An empty map shows err_empty_data. Otherwise onReport
 * receives the presenter's lastMessage and the map's values, in the map's own iteration order.
 */
package app.assessment

import com.brasaren.vpsjangipur.R
import app.assessment3.Assessment
import app.assessment3.AssessmentResponses
import io.reactivex.functions.Consumer

class ReportConsumer<T>(
    private val repository: AssessmentPresenter,
    private val view: AssessmentView.ReportListener
) : Consumer<T> {

    override fun accept(t: T) {
        val map = t as Map<String, Assessment.Question>
        if (map.isEmpty()) view.showMessage(R.string.err_empty_data)
        else view.onReport(
            AssessmentResponses(
                repository.lastMessage,
                map.values.toList()
            )
        )
    }
}
