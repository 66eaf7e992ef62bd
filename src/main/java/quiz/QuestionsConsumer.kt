/*
 * An RxJava success handler that posts the first response's id and questions into the view model's
 * contestResult as an AssessmentResponses.
 */
package quiz

import app.assessment3.Assessment
import app.assessment3.AssessmentResponses
import io.reactivex.functions.Consumer

class QuestionsConsumer<T : Assessment.ResponseContest>(private val viewModel: QuizViewModel) :
    Consumer<T> {

    override fun accept(t: T) {
        // A null or empty list leaves contestResult unchanged, while a null id or null questions
        // in the first entry throws.
        if (t.responseList != null && t.responseList!!.isNotEmpty()) {
            viewModel.contestResult.value = AssessmentResponses(
                t.responseList!![0].id!!,
                t.responseList!![0].questions!!
            )

        }
    }
}
