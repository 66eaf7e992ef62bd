/*
 * Models activity records that Gson fills from API JSON through the SerializedName keys. Module
 * and its nested Subscription implement Parcelable by hand, so the order of writes in
 * writeToParcel must match the order of reads in the CREATOR exactly. The Response,
 * Progress.Response and Timeline.Response classes pair a payload with ApiResponse attributes.
 */
package app.assistant.data

import android.os.Parcel
import android.os.Parcelable
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

data class Module(
    @SerializedName("Product_Image_Path") val imageURL: String?,
    @SerializedName("Dashboard_ID") val dashboardId: Int,
    @SerializedName("Delivery_Charges_Waived_Flag") val isCharged: String?,
    @SerializedName("Delivery_Charges") val deliveryCharges: String?,
    @SerializedName("Product_Desc") val productDesc: String,
    @SerializedName("Product_CODE") val code: String,
    @SerializedName("CGST_Value") val cgst: String,
    @SerializedName("Header") val header: String?,
    @SerializedName("Activity_Id") val id: String,
    @SerializedName("Activity_type") val type: String,
    @SerializedName("Activity_value") val value: String,
    @SerializedName("Product_Price") val price: String,
    @SerializedName("GST_Value") val gst: String,
    @SerializedName("Footer") val footer: String?,
    @SerializedName("Last_Update_Id") val lastUpdateId: String,
    @SerializedName("Activity_Description") val desc: String,
    @SerializedName("SGST_Value") val sgst: String,
    @SerializedName("Content_File_path") val filePath: String?,
    @SerializedName("Body") val body: String?,
    @SerializedName("UserSubscriptionTag") val subscription: Subscription?
) : Parcelable {
    /**
     * Writes the fields in constructor declaration order. Adding, removing or reordering a field
     * means changing both this method and createFromParcel, or later reads will be shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageURL)
        parcel.writeInt(dashboardId)
        parcel.writeString(isCharged)
        parcel.writeString(deliveryCharges)
        parcel.writeString(productDesc)
        parcel.writeString(code)
        parcel.writeString(cgst)
        parcel.writeString(header)
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(value)
        parcel.writeString(price)
        parcel.writeString(gst)
        parcel.writeString(footer)
        parcel.writeString(lastUpdateId)
        parcel.writeString(desc)
        parcel.writeString(sgst)
        parcel.writeString(filePath)
        parcel.writeString(body)
        // A leading 1/0 marks whether a subscription follows
        subscription?.let {
            parcel.writeInt(1)
            // Writes the subscription inline after the flag as a long, an int and a string,
            // passing flags 0 rather than the caller's flags.
            subscription.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<Module> {
            // Arguments are positional and follow the write order. Nullable fields take
            // readString() as is, while non-null ones use !!, so a null read in any of those
            // positions throws.
            override fun createFromParcel(it: Parcel) = Module(
                it.readString(), it.readInt(), it.readString(), it.readString(),
                it.readString()!!, it.readString()!!, it.readString()!!, it.readString(),
                it.readString()!!, it.readString()!!, it.readString()!!, it.readString()!!,
                it.readString()!!, it.readString(), it.readString()!!, it.readString()!!,
                it.readString()!!, it.readString(), it.readString(), when (it.readInt() != 0) {
                    // The flag int has just been read by the when, so a nonzero flag reads the
                    // Subscription from the same position. A 0 flag yields null.
                    true -> Subscription.CREATOR.createFromParcel(it)
                    false -> null
                }
            )
            // Returns an array of the requested size holding only nulls.
            override fun newArray(size: Int) = arrayOfNulls<Module>(size)
        }
    }

    /**
     * Gson leaves either property null when its key is missing from the JSON, so callers must
     * null-check both.
     */
    data class Response(@SerializedName("responseList") var activities: List<Module>?,
                        @SerializedName("attributes") var attributes: ApiResponse?)

    /**
     * Parcels as long, int and string in that order, matching the reads in its CREATOR.
     */
    data class Subscription(@SerializedName("Last_Update_Ts") val timeStamp: Long,
                            @SerializedName("Transaction_Id") val transactionId: Int,
                            @SerializedName("Active_Status") val status: String): Parcelable{
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(timeStamp)
            parcel.writeInt(transactionId)
            parcel.writeString(status)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Subscription> {
                override fun createFromParcel(it: Parcel) =
                    Subscription(it.readLong(), it.readInt(), it.readString()!!)
                override fun newArray(size: Int) = arrayOfNulls<Subscription>(size)
            }
        }
    }

    /**
     * Because assessmentProgress is typed Any?, Gson fills it with its generic representation of
     * the JSON value, such as maps, lists, strings or doubles.
     */
    data class Progress(
        @SerializedName("contentProgress") var contentProgress: List<Activity2.ActivityProgress>?,
        @SerializedName("assessmentProgress") var assessmentProgress: Any?
    ) {
        data class Response(@SerializedName("attributes") var attributes: ApiResponse?,
                            @SerializedName("responseList") var progress: Progress?)
    }

    /**
     * Splits level progress entries into completed and incomplete lists, each of which may be null
     * when its key is absent.
     */
    data class Timeline(@SerializedName("complete") var completedLevels: List<Level.Progress>?,
                        @SerializedName("incomplete") var incompleteLevels: List<Level.Progress>?) {
        data class Response(@SerializedName("attributes") var attributes: ApiResponse?,
                            @SerializedName("responseList") var timelineData: Timeline?)
    }
}
