package app.notification

import app.util.ViewUtils2
import java.util.Date

class TransformNotifications(private val receiver: NotificationViewModel) :
  (List<ElsaNotification>) -> List<ElsaNotification> {
  override fun invoke(data: List<ElsaNotification>): List<ElsaNotification> {
    val notifications = arrayListOf<ElsaNotification>()

    for (notification in data) {
      try {
        val time = notification.timeStamp
        val formatted = ViewUtils2.formatDate(Date(time), "dd MMM yyyy")
        formatted?.let {
          notification.formattedDate = formatted
          notifications.add(notification)
        }
      } catch (ex: Exception) {
        // entries whose date can't be formatted are skipped
      }
    }

    return notifications.reversed()
  }

}
