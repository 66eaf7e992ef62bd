/*
 * Error consumer for the activities chain; it only prints the stack trace.
 */
package ui.fees.presenter

import io.reactivex.functions.Consumer

object ActivitiesErrorHandler: Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
