/*
 * Wraps a Kotlin lambda as an RxJava Function that returns the lambda's result.
 */
package app.assignment.model

import io.reactivex.functions.Function

internal class FunctionAdapter<T, R>
    (private val function: (T) -> R) : Function<T, R?> {

    @Throws(Exception::class)
    override fun apply(t: T): R? {

        return function.invoke(t)
    }
}
