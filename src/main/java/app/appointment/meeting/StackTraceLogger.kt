/*
 * Error consumer that only prints the throwable's stack trace.
 */
package app.appointment.meeting

import io.reactivex.functions.Consumer

object StackTraceLogger : Consumer<Throwable> {
    override fun accept(payload: Throwable) {
        payload.printStackTrace()
    }

}
