/*
 * Does the same as ErrorConsumer but clears processing before printing the stack trace.
 */
package app.institute

class LoadErrorConsumer(val presenter: ReviewPresenter) : io.reactivex.functions.Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        presenter.view?.isProcessing(false)
        t!!.printStackTrace()
    }

}
