/*
 * Adapts a Kotlin lambda to RxJava's Function interface, so it can be passed wherever apply is
 * expected, such as map.
 */
package app.register.flow

import io.reactivex.functions.Function

internal class FunctionWrapper<TInput, TResult> (
        private val function: (TInput) -> TResult
) : Function<TInput, TResult> {

    override fun apply(input: TInput): TResult {
        return function.invoke(input)
    }
}
