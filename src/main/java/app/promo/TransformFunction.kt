/*
 * Wraps a Kotlin function, such as DaysAgoTransformer, so it can be passed where RxJava expects a
 * Function.
 */
package app.promo

class TransformFunction<T,R>(private val transform: (T) -> R) : io.reactivex.functions.Function<T, R> {
    override fun apply(t: T): R {
        return transform(t)
    }

}
