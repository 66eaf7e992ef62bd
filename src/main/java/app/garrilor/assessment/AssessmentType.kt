/*
 * Models an assessment type that Gson fills from the API and that Android can pass between screens
 * as a Parcelable. The nested response class holds the returned list, which may be null.
 */
package app.garrilor.assessment

import android.os.Parcel
import android.os.Parcelable
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * An assessment type as returned by the API.
 */
data class AssessmentType(
    @SerializedName("Assessment_Type_ID")
    val id: Long,
    @SerializedName("Assessment_Type_Desc")
    val type: String,
) : Parcelable {

    /**
     * The write order here must match the reads in CREATOR: id first, then type.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(type)
    }

    override fun describeContents(): Int = 0

    data class AssessmentTypeResponse(
        @SerializedName("responseList")
        var types: List<AssessmentType>? = null,
    ) : ApiResponse()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AssessmentType> {
            // The !! relies on writeToParcel always writing a non-null type, since type is a
            // non-null String.
            override fun createFromParcel(parcel: Parcel): AssessmentType = AssessmentType(
                parcel.readLong(),
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<AssessmentType?> = arrayOfNulls(size)
        }
    }
}
