package app.appointment.meeting

import r.c.w.c

/**
 * Error sink that only logs, leaving view state unchanged.
 */
object StackTraceLogger : c<Throwable> {
    override fun accept(payload: Throwable) {
        payload.printStackTrace()
    }

}
