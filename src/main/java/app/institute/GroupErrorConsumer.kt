package app.institute

import io.reactivex.functions.Consumer

class GroupErrorConsumer(private val presenter: ReviewPresenter) : Consumer<Throwable> {
  override fun accept(t: Throwable?) {
    t?.printStackTrace()
    presenter.view?.isProcessing(false)
  }

}
