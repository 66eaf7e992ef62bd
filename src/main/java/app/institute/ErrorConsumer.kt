/*
 * RxJava error handler that prints the stack trace, then clears the view's processing state.
 */
package app.institute

class ErrorConsumer(val presenter: ReviewPresenter) : io.reactivex.functions.Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        t!!.printStackTrace()
        presenter.view?.isProcessing(false)
    }

}
