/*
 * Board entry that Gson fills from the "board_image", "board_id" and "board_desc" keys, and that
 * can be passed between Android components as a Parcelable. The nested Response wraps the status
 * and the board list. Both parcel directions handle the same three strings in the same order.
 */
package app.assessment3

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BoardItem(
        @SerializedName("board_image")
        val imageURL: String,
        @SerializedName("board_id")
        val id: String,
        @SerializedName("board_desc")
        val name: String
) : Parcelable {

    /**
     * Reads image URL, id and name in the order writeToParcel writes them, so changing one order
     * without the other swaps the fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {

    }

    data class Response(
            @SerializedName("Status")
            var status: String?,
            @SerializedName("board_list")
            var boards: List<BoardItem>?)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageURL)
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Anything that renders the item through toString shows the board description.
     */
    override fun toString(): String {
        return name
    }

    companion object CREATOR : Parcelable.Creator<BoardItem> {
        override fun createFromParcel(parcel: Parcel): BoardItem {
            return BoardItem(parcel)
        }

        override fun newArray(size: Int): Array<BoardItem?> {
            return arrayOfNulls(size)
        }
    }
}
