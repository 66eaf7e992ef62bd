/*
 * Wraps a Kotlin function as an RxJava Function and returns its result unchanged.
 */
package ui.manage.group

import io.reactivex.functions.Function

internal class FunctionMapper(private val function: (t: Any?) -> Any?) : Function<Any?, Any?> {

    override fun apply(t: Any): Any? = function(t)

}
