/*
 * Gson model of one meeting, carried as a list element by ListPayloadResponse and as the single
 * payload of MessageResponse. Each property reads and writes the JSON key named in its
 * SerializedName, so the key strings, not the Kotlin names, fix the wire format. All properties
 * are var, so an instance can be changed after it is built.
 */
package app.notification2

import app.util.DateFormatter
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can use,
 * keeping these values for keys absent from the JSON. The defaults describe an Active,
 * non-repeating meeting with one default Notification2, and startDate and endDate each call
 * DateFormatter separately when the object is constructed.
 */
data class MeetingPayload(@SerializedName("LastUpdatedBy") var lastUpdatedBy : String = "",
                          @SerializedName("acceptConflict") var acceptConflict : Boolean? = true,
                          @SerializedName("createdBy") var createdBy : String = "",
                          @SerializedName("meetingId") var meetingId : Int = 0,
                          @SerializedName("description") var description : String = "",
                          @SerializedName("endDate") var endDate : String = DateFormatter.formatIsoDateTime(),
                          @SerializedName("institutionId") var institutionId : Int = 0,
                          @SerializedName("location") var location : String = "",
                          @SerializedName("meetingStatus") var meetingStatus : String = "Active",
                          @SerializedName("notificationDetails") var notificationDetails : List<Notification2> = listOf(Notification2()),
                          @SerializedName("notificationId") var notificationId : String = "",
                          @SerializedName("setByUserId") var setByUserId : Int = 0,
                          @SerializedName("startDate") var startDate : String = DateFormatter.formatIsoDateTime(),
                          @SerializedName("subject") var subject : String = "",
                          @SerializedName("meetingType") var meetingType : String = "",
                          @SerializedName("teacherId") var teacherId : Int = 0,
                          @SerializedName("isRepeat") var isRepeat : String? = "N",
                          @SerializedName("repeatParameter") var repeatParameter : String? = null,
                          @SerializedName("terminationDate") var terminationDate : String? = null) {
    // Labels the last two fields repeat_parameter and termination_date, which differ from their
    // JSON keys, and prints notificationDetails through Notification2.toString.
    override fun toString(): String =
        "Payload(lastUpdatedBy=$lastUpdatedBy, acceptConflict=$acceptConflict, createdBy=$createdBy, meetingId=$meetingId, " +
            "description=$description, endDate=$endDate, institutionId=$institutionId, location=$location, " +
            "meetingStatus=$meetingStatus, notificationDetails=$notificationDetails, notificationId=$notificationId, " +
            "setByUserId=$setByUserId, startDate=$startDate, subject=$subject, meetingType=$meetingType, " +
            "teacherId=$teacherId, isRepeat=$isRepeat, repeat_parameter=$repeatParameter, termination_date=$terminationDate)"
}
