package app.institute

import io.reactivex.functions.Consumer

object LogErrorConsumer : Consumer<Throwable> {
  override fun accept(t: Throwable?) {
    t?.printStackTrace()
  }

}
