/*
 * Logs the failure's stack trace, then sends the listener the resource id that errorMessageFor
 * picks for it.
 */
package app.assessment

import app.contest.dialog.ContestCallbacks
import io.reactivex.functions.Consumer

internal class ResponseErrorConsumer(private val listener: ContestCallbacks.ResponseListener) : Consumer<Throwable> {

        override fun accept(it: Throwable) {
            it.printStackTrace()
            listener.showMessage(errorMessageFor(it))
        }
    }
