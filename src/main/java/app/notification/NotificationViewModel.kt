package app.notification

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider

class NotificationViewModel : BaseViewModel() {
  val schedulerProvider: SchedulerProvider = AppSchedulerProvider()
  val api = NotificationApi.factory.service
  val notifications = MutableLiveData<List<ElsaNotification>>()
}
