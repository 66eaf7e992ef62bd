/*
 * Adapts a Kotlin boolean lambda to RxJava's Predicate interface by calling it.
 */
package app.fees2

import io.reactivex.functions.Predicate

class PredicateFunction<T>(private val function: (T) -> Boolean) : Predicate<T> {

    @Throws(Exception::class)
    override fun test(t: T): Boolean {
        return function(t)
    }
}
