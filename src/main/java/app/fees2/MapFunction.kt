/*
 * Adapts a plain Kotlin lambda to RxJava's Function interface by calling it.
 */
package app.fees2

import io.reactivex.functions.Function

class MapFunction<T, R>(private val function: (T) -> R) : Function<T, R> {

    @Throws(Exception::class)
    override fun apply(t: T): R {
        return function(t)
    }
}
