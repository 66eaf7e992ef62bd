package app.assessment

import app.contest.dialog.ContestResultListener
import app.data.SendResult
import io.reactivex.functions.Consumer

/**
 * Forwards a sent result straight to the listener.
 */
internal class ResponseSuccessConsumer(private val listener: ContestResultListener) : Consumer<SendResult> {

        override fun accept(result: SendResult) {
            listener.onSuccess(result)
        }
    }
