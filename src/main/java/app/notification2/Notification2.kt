/*
 * Gson model of one entry in a meeting's notificationDetails, whose defaults describe a Mail
 * notification to group 1 that is accepted and not started.
 */
package app.notification2

import com.google.gson.annotations.SerializedName

data class Notification2(@SerializedName("group") val group: String = "Group",
                        @SerializedName("groupId") val groupId: Int = 1,
                        @SerializedName("meetingAcceptStatus") val meetingAcceptStatus: String = "Accept",
                        @SerializedName("notificationStatus") val notificationStatus: String = "NotStarted",
                        @SerializedName("notificationType") val type: String = "Mail") {

    override fun toString(): String =
        "Notification(group=$group, groupId=$groupId, meetingAcceptStatus=$meetingAcceptStatus, notificationStatus=$notificationStatus, type=$type)"

    enum class NotificationType {
        TEXT, MAIL, BOTH; companion object {
            /**
             * Code 0 maps to TEXT and 1 maps to MAIL, while any other value, including negative
             * ones, yields BOTH. The type property itself stays a plain String.
             */
            fun fromCode(code: Int) = when(code) { 0 -> TEXT; 1 -> MAIL; else -> BOTH }
     }
    }
}
