package app.appointment.meeting

import r.c.w.d_2

/**
 * Wraps a Kotlin lambda so it can be used where the library's function type is expected.
 */
class FunctionAdapter<T, R>(private val function: (T) -> R) : d_2<T, R> {
    override fun apply(t: T): R {
        return function(t)
    }

}
