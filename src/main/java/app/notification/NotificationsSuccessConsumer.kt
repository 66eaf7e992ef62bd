package app.notification

import io.reactivex.functions.Consumer

class NotificationsSuccessConsumer(private val viewModel: NotificationViewModel) :
  Consumer<List<ElsaNotification>> {
  override fun accept(notifications: List<ElsaNotification>?) {
    viewModel.loading.value = false
    viewModel.notifications.value = notifications
  }

}
