package app.notification

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.applySchedulers

class NotificationViewModel : BaseViewModel() {
  val schedulerProvider: SchedulerProvider = AppSchedulerProvider()
  val api = NotificationApi.factory.service
  val notifications = MutableLiveData<List<ElsaNotification>>()

  /** Loads the user's unread notifications from [startDate] to [endDate] (yyyy-MM-dd) into [notifications]. */
  fun getNotifications(userId: String, startDate: String, endDate: String) {
    loading.value = true
    disposables.add(api.getUnreadNotifications(userId, startDate, endDate)
      .map(FunctionAdapter(TransformNotifications(this)))
      .applySchedulers(schedulerProvider)
      .subscribe(NotificationsSuccessConsumer(this), NotificationsErrorConsumer(this)))
  }
}
