/*
 * Turns a failed result post into a message id through errorMessageFor, without logging it.
 */
package app.assessment

import io.reactivex.functions.Consumer

internal class ResultErrorConsumer(private val listener: AssessmentView.BodyListener) : Consumer<Throwable> {

        override fun accept(it: Throwable) {
            listener.showMessage(errorMessageFor(it))
        }
    }
