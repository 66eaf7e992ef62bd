/*
 * Like ListMapper but accepts a list typed with nullable elements; RxJava ends the stream with an
 * error on a null element.
 */
package app.fees2

import io.reactivex.Observable
import io.reactivex.functions.Function

object ListMapperAlt: Function<List<Any?>, Observable<Any>> {
    @Throws(Exception::class)
    override fun apply(t: List<Any?>): Observable<Any> {
        return Observable.fromIterable(t)
    }
}
