/*
 * Passes each successful raw response body unchanged to the listener's onResponse;
 * SubmitAnswerAction uses it.
 */
package app.contest.dialog

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

class ResponseConsumer<T> (private val listener : ContestCallbacks.ResponseListener) :
    Consumer<ResponseBody> {
    override fun accept(response : ResponseBody) {
        listener.onResponse(response)
    }
}
