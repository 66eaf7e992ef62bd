/*
 * Rx error consumer that only prints the throwable's stack trace.
 */
package app.fees2

import io.reactivex.functions.Consumer

object ViewErrorHandler: Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
