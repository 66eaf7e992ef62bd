/*
 * On a failed request it prints the error and still calls loadAssessment, passing "" as the JSON
 * text. This way the presenter's loading step runs for failures too.
 */
package app.assessment

import app.assessment3.Assessment
import io.reactivex.functions.Consumer

class CommunicationErrorConsumer<T>(
    private val repository: AssessmentPresenter,
    private val request: Assessment.AssessmentType,
    private val listener: AssessmentView.SummaryListener
) : Consumer<T> {

    override fun accept(t: T) {
        (t as Throwable).printStackTrace()
        repository.loadAssessment(
            "",
            request,
            listener
        )
    }
}
