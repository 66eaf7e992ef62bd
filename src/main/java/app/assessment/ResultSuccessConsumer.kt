package app.assessment

import app.data.SendResult
import io.reactivex.functions.Consumer

/**
 * Passes a sent result to the listener's onBody.
 */
internal class ResultSuccessConsumer(private val listener: AssessmentView.BodyListener) : Consumer<SendResult> {

        override fun accept(result: SendResult) {
            listener.onBody(result)
        }
    }
