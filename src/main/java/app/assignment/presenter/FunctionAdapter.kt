/*
 * apply passes its argument to the wrapped lambda and returns that lambda's result unchanged.
 */
package app.assignment.presenter

import io.reactivex.functions.Function

/**
 * used to adapt from Kotlin function to @RxJava [io.reactivex.functions.Function]
 * as [Function] is java interface
 */
class FunctionAdapter<T, R>(private val function: (T) -> R): io.reactivex.functions.Function<T, R> {
	override fun apply(param: T): R = function(param)
}
