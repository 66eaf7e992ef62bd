/*
 * Turns a list into an Observable that emits each element in list order, the shape a flatMap step
 * expects.
 */
package app.fees2

import io.reactivex.Observable
import io.reactivex.functions.Function

object ListMapper: Function<List<Any>, Observable<Any>> {
    @Throws(Exception::class)
    override fun apply(t: List<Any>): Observable<Any> {
        return Observable.fromIterable(t)
    }
}
