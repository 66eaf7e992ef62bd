package app.register.flow

import r.c.w.d_2

internal class FunctionWrapper<TInput, TResult> (
        private val function: (TInput) -> TResult
) : d_2<TInput, TResult> {

    override fun apply(input: TInput): TResult {
        return function.invoke(input)
    }
}
