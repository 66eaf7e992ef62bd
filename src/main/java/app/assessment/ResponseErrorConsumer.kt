package app.assessment

import app.contest.dialog.ContestResultListener
import io.reactivex.functions.Consumer

/**
 * Logs the stack trace, then reports a mapped message id.
 */
internal class ResponseErrorConsumer(private val listener: ContestResultListener) : Consumer<Throwable> {

        override fun accept(it: Throwable) {
            it.printStackTrace()
            listener.showMessage(errorMessageFor(it))
        }
    }
