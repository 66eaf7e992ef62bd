package app.contest.dialog

import io.reactivex.functions.Consumer
import u.l0

class ResponseConsumer<T> (private val listener : ContestCallbacks.ResponseListener) :
    Consumer<l0> {
    /**
     * Forwards each value to the listener unchanged, with no empty check.
     */
    override fun accept(response : l0) {
        listener.onResponse(response)
    }
}
