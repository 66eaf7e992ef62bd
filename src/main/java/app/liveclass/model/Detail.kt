/*
 * Detail holds one scheduled live class or meeting as Gson reads it from JSON, and it can be
 * passed between Android components as a Parcelable. Response wraps the list found under
 * "responseList". The constructor properties carry the server data. The mutable properties in the
 * body hold client-side view state such as selection, labels and status. Only the nineteen
 * constructor values are parceled, and writeToParcel and DetailCreator must keep the same order.
 */
package app.liveclass.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Calendar

/**
 * Gson matches key names case-sensitively. So "Description" and "DESCRIPTION" fill separate
 * properties, and so do "MEETING_ID" and "meeting_id".
 */
data class Detail(
    @SerializedName("liveclass_id") val liveRoomId: String,
    @SerializedName("teacher_id") val teacherId: Long,
    @SerializedName("Description") val teacherDesc: String?,
    @SerializedName("DESCRIPTION") val studentDesc: String?,
    @SerializedName("END_DATE") val strEndDate: String,
    @SerializedName("START_DATE") val strStartDate: String,
    @SerializedName("MEETING_ID") val studentMeetingId: Long,
    @SerializedName("meeting_id") val teacherMeetingId: Long,
    @SerializedName("Topic") val topic: String?,
    @SerializedName("zoom_meeting_id") val zoomMeetingId: String,

    @SerializedName("zoom_uuid") val zoomUuid: String,
    @SerializedName("platform") val platform: String,

    @SerializedName("webex_meeting_pwd") val webex_meeting_pwd: String,
    @SerializedName("webex_attendeeurl") val webex_attendeeurl: String,

    @SerializedName("zoom_join_url") val zoomUrl: String,
    @SerializedName("LOCATION") val location: String,
    @SerializedName("assessmentFlag") val assessmentFlag: String,
    @SerializedName("contentFlag") val contentFlag: String,

    @SerializedName("SUBJECT") val subject: String?
) : Parcelable {

    /**
     * Properties declared in the body are outside the primary constructor. They are left out of
     * equals, hashCode, copy and toString, and they are not written to the parcel. After a parcel
     * round trip they start again from these defaults.
     */
    var calendar: Calendar? = null
    var selected = false

    var notes = ""

    var timeSlot = ""
    var dateLabel = ""
    var joinLink = ""

    /**
     * status stays UNDEFINED until some caller assigns it.
     */
    var status: LiveClassStatus = LiveClassStatus.UNDEFINED

    data class Response(
        @SerializedName("responseList") var meetings: List<Detail>? = null
    )

    private class DetailCreator : Parcelable.Creator<Detail> {

        override fun createFromParcel(parcel: Parcel): Detail {

            // The nineteen values are read in writeToParcel's order. Only teacherDesc,
            // studentDesc, topic and subject are read without !!. Every other String is non-null,
            // so a null in those slots throws here.
            return Detail(
                parcel.readString()!!, parcel.readLong(), parcel.readString(),
                parcel.readString(), parcel.readString()!!, parcel.readString()!!,
                parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Detail?> {

            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(liveRoomId)
        parcel.writeLong(teacherId)
        parcel.writeString(teacherDesc)
        parcel.writeString(studentDesc)
        parcel.writeString(strEndDate)
        parcel.writeString(strStartDate)
        parcel.writeLong(studentMeetingId)
        parcel.writeLong(teacherMeetingId)
        parcel.writeString(topic)
        parcel.writeString(zoomMeetingId)
        parcel.writeString(zoomUuid)
        parcel.writeString(platform)
        parcel.writeString(webex_meeting_pwd)
        parcel.writeString(webex_attendeeurl)
        parcel.writeString(zoomUrl)
        parcel.writeString(location)
        parcel.writeString(assessmentFlag)
        parcel.writeString(contentFlag)
        parcel.writeString(subject)
    }

    /**
     * Naming the companion CREATOR gives Detail the static field Android's Parcelable contract
     * looks up. All the work is delegated to DetailCreator.
     */
    companion object CREATOR : Parcelable.Creator<Detail> by DetailCreator()
}
