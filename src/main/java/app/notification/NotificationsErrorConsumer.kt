package app.notification

import io.reactivex.functions.Consumer
import timber.log.Timber

class NotificationsErrorConsumer(private val viewModel: NotificationViewModel) :
  Consumer<Throwable> {
  override fun accept(t: Throwable?) {
    Timber.e(t)
    viewModel.loading.value = false
    viewModel.notifications.value = emptyList()
  }

}
