/*
 * Wraps a Kotlin lambda as an RxJava Function, forwarding each input.
 */
package app.subscription

import io.reactivex.functions.Function

class FunctionAdapter(private val mapper: (Any?) -> Any?) :
    Function<Any?, Any?> {
    override fun apply(t: Any): Any? {
        return mapper.invoke(t)
    }
}
