/*
 * Models an outcome as progress, success with nullable data, or failure; failure() wraps a
 * Throwable at any type.
 */
package app.result

sealed class Result<out T> {
    data class Progress<out T>(
            var loading: Boolean
    ) : Result<T>()

    data class Success<T>(
            var data: T?
    ) : Result<T>()

    data class Failure<out T>(
            val e: Throwable
    ) : Result<T>()

    companion object {
        fun <T> failure(e: Throwable): Result<T> = Failure<T>(e)
    }
}
