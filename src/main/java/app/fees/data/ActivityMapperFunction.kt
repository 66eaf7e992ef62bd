/*
 * Wraps a Kotlin lambda as an RxJava Function so it can be passed to map.
 */
package app.fees.data

import io.reactivex.functions.Function

class ActivityMapperFunction<T : Any, R : Any>(private val mapper: Function1<T, R>)
    : Function<T, R> {

    override fun apply(t: T): R {
        return mapper.invoke(t)
    }
}
