/*
 * Maps a random-question failure to a resource id with errorMessageFor for the feedback listener.
 */
package app.assessment

import io.reactivex.functions.Consumer

internal class SummaryErrorConsumer(private val listener: AssessmentView.FeedbackListener) : Consumer<Throwable> {

        override fun accept(it: Throwable) {
            listener.showMessage(errorMessageFor(it))
        }
    }
