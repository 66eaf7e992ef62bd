/*
 * Holds one activity entry of a dashboard menu, filled by Gson through the annotated field names,
 * and lets it travel inside a Parcel. writeToParcel and createFromParcel must keep the same order
 * of the five strings, because values are read back by position only.
 */
package app.dashboard2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ActivityItem(
    @field:SerializedName("Mapping_Id")
    val mappingId: String,
    @field:SerializedName("Dashboard_ID")
    val dashboardId: String,
    @field:SerializedName("Activity_ID")
    val activityId: String,
    @field:SerializedName("Activity_type")
    val activityType: String,
    @field:SerializedName("Activity_Description")
    val activityDesc: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ActivityItem> {
        override fun createFromParcel(parcel: Parcel): ActivityItem {
            // A null string read from the parcel becomes an empty string, so every non-null field
            // always gets a value.
            return ActivityItem(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<ActivityItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mappingId)
        parcel.writeString(dashboardId)
        parcel.writeString(activityId)
        parcel.writeString(activityType)
        parcel.writeString(activityDesc)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Activity(mappingId=$mappingId, dashboardId=$dashboardId, activityId=$activityId, " +
                "activityType=$activityType, activityDesc=$activityDesc)"
    }
}
