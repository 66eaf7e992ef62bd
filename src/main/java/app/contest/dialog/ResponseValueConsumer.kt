package app.contest.dialog

import io.reactivex.functions.Consumer
import u.l0

class ResponseValueConsumer<T> (private val listener : ContestCallbacks.ResponseListener) :
    Consumer<l0> {
    /**
     * Forwards each value unchanged, exactly as ResponseConsumer does.
     */
    override fun accept(l : l0) {
        listener.onResponse(l)
    }
}
