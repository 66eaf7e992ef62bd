/*
 * An RxJava error handler that prints the stack trace and sets the view model's contestResult to
 * null.
 */
package quiz

import io.reactivex.functions.Consumer

class ErrorConsumer<T : Throwable>(private val viewModel: QuizViewModel) : Consumer<T> {
    override fun accept(t: T) {
        t.printStackTrace()
        viewModel.contestResult.value = null
    }

}
