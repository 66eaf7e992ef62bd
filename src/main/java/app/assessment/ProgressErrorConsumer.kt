/*
 * On a failed progress request it prints the error and calls the presenter's
 * loadCommunicationAssessment with "" as the text. The matching success consumer calls
 * loadAssessment instead.
 */
package app.assessment

import app.assessment3.Assessment
import io.reactivex.functions.Consumer

class ProgressErrorConsumer<T>(
    private val repository: AssessmentPresenter,
    private val request: Assessment.AssessmentType,
    private val listener: AssessmentView.SummaryListener
) : Consumer<T> {

    override fun accept(t: T) {
        (t as Throwable).printStackTrace()
        repository.loadCommunicationAssessment(
            "",
            request,
            listener
        )
    }
}
