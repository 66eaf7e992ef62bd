/*
 * Adapts a Kotlin function to RxJava's Function by calling it directly.
 */
package app.appointment.meeting

import io.reactivex.functions.Function

class FunctionAdapter<T, R>(private val function: (T) -> R) : Function<T, R> {
    override fun apply(t: T): R {
        return function(t)
    }

}
