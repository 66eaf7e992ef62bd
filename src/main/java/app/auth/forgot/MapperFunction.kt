/*
 * Adapts a plain Kotlin function into an RxJava Function so it can be passed to map.
 */
package app.auth.forgot

internal class MapperFunction<T, R>(private val function: (T) -> R) : io.reactivex.functions.Function<T, R> {
    override fun apply(input: T): R = function(input)
}
