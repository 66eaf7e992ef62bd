/*
 * Models one dashboard menu entry as Gson reads it, with a response wrapper for the attributes and
 * the entry list, and lets an entry travel inside a Parcel. The parcel order is eight strings, a
 * flag and Product, a flag, count and ActivityItems, then the lock flag; both sides must match.
 * title is never parcelled, so it is empty after unparcelling.
 */
package app.dashboard2

import android.os.Parcel
import android.os.Parcelable
import app.subscription.Subscription.Product
import com.google.gson.annotations.SerializedName

data class Menu2(
    @field:SerializedName("Dashboard_Id") val dashboardId: String,
    @field:SerializedName("Board") val board: String,
    @field:SerializedName("Dashboard_Img_Path") val imagePath: String?,
    @field:SerializedName("Dashboard_Desc") val name: String,
    @field:SerializedName("Banner_Img_Path") val bannerImgURL: String?,
    @field:SerializedName("Banner_desc") val bannerDesc: String,
    @field:SerializedName("Class") val whichClass: String,
    @field:SerializedName("user_registration") val userRegistration: String,
    @field:SerializedName("Product") val product: Product?,
    @field:SerializedName("Activity") val activities: MutableList<ActivityItem>?,
    var isLocked: Boolean
) : Parcelable {
    var title: String = ""

    /**
     * Case-insensitive and matched anywhere, so a name such as "MyContest Weekly" counts.
     */
    val isMyContest: Boolean
        get() = name.contains("mycontest", true)

    /**
     * Gson maps the whole dashboard reply to this; either field stays null when its key is absent.
     */
    data class Response(
        @field:SerializedName("attributes") var attributes: Attributes?,
        @field:SerializedName("responseList") var menuItems: ArrayList<Menu2>?
    )

    companion object CREATOR : Parcelable.Creator<Menu2> {
        override fun createFromParcel(parcel: Parcel): Menu2 {
            return Menu2(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) Product.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) {
                    // The count was written just before the items, so exactly that many
                    // ActivityItems are read; a count of zero gives an empty list, not null.
                    val size = parcel.readInt()
                    val activityItems: MutableList<ActivityItem> = ArrayList(size)
                    var i = 0
                    while (i < size) {
                        activityItems.add(ActivityItem.createFromParcel(parcel))
                        ++i
                    }
                    activityItems
                } else {
                    null
                }, parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Menu2?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dashboardId)
        parcel.writeString(board)
        parcel.writeString(imagePath)
        parcel.writeString(name)
        parcel.writeString(bannerImgURL)
        parcel.writeString(bannerDesc)
        parcel.writeString(whichClass)
        parcel.writeString(userRegistration)
        // The int flag ahead of the Product lets the reader tell null from a present value,
        // reading a Product only when the flag is nonzero.
        if (product != null) {
            parcel.writeInt(1)
            product.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (activities != null) {
            parcel.writeInt(1)
            // Example: two activities are written as 1, 2, then both items, so the reader can size
            // its list first.
            parcel.writeInt(activities.size)
            for (element in activities) {
                element.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // The lock state goes last as 1 or 0 and is read back as true for any nonzero int.
        parcel.writeInt(if (isLocked) 1 else 0)
    }

    override fun toString(): String {
        return "Menu(id=$dashboardId, board=$board, imagePath=$imagePath, name=$name, " +
                "bannerImgURL=$bannerImgURL, bannerDesc=$bannerDesc, whichClass=$whichClass, " +
                "user_registration=$userRegistration, product=$product, activities=$activities, " +
                "isLocked=$isLocked)"
    }
}
