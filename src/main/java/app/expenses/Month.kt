/*
 * Carries a year, a month id and a month name, filled by Gson and passed between Android
 * components as a Parcelable.
 */
package app.expenses

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Month (
        @SerializedName("year")
        var year: Int,

        @SerializedName("month_Id")
        var monthId: Int,

        var month: String
)
: Parcelable
{
    @SuppressLint("ParcelCreator")
    companion object CREATOR : Parcelable.Creator<Month>
    {
        /**
         * Reads the fields in the order writeToParcel writes them: year, month id, then name.
         * Changing one order without the other mixes up the values.
         */
        override fun createFromParcel(parcel: Parcel): Month
        {
            return Month(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Month?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        parcel.writeInt(year)
        parcel.writeInt(monthId)
        parcel.writeString(month)
    }
}
