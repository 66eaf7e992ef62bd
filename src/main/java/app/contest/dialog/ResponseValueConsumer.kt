/*
 * Forwards a successful response body to the listener's onResponse, serving as answerSubmit's
 * success handler.
 */
package app.contest.dialog

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

class ResponseValueConsumer<T> (private val listener : ContestCallbacks.ResponseListener) :
    Consumer<ResponseBody> {
    override fun accept(l : ResponseBody) {
        listener.onResponse(l)
    }
}
