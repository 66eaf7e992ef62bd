/*
 * Turns a dashboard entry from JSON into an object through Gson, using the keys in the
 * SerializedName annotations, and lets that entry move between Android components as a Parcelable.
 * A Parcel stores no field names, so writeToParcel and CREATOR.createFromParcel must handle the
 * same values in the same order with the same types. The optional nested Subscription is preceded
 * in the parcel by an int presence flag. ActivityResponse is the envelope that carries a list of
 * these entries together with the shared ApiResponse attributes. Equality and hashing cover every
 * constructor property, so two entries built from identical JSON compare equal.
 */
package app.activity.model3

import android.os.Parcel
import android.os.Parcelable
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * createFromParcel passes its values to this constructor by position, in this order. Adding or
 * reordering a property means changing writeToParcel, createFromParcel, equals, hashCode and
 * toString together.
 */
class Dashboard(@field:SerializedName(value = "Product_Image_Path")
                val imageURL: String?,
                @field:SerializedName(value = "Dashboard_ID")
                val dashboardId: Int,
                @field:SerializedName(value = "Delivery_Charges_Waived_Flag")
                val isCharged: String?,
                @field:SerializedName(value = "Delivery_Charges")
                val deliveryCharges: String?,
                @field:SerializedName(value = "Product_Desc")
                val productDesc: String,
                @field:SerializedName(value = "Product_CODE")
                val code: String,
                @field:SerializedName(value = "CGST_Value")
                val cgst: String,
                @field:SerializedName(value = "Header")
                val header: String?,
                @field:SerializedName(value = "Activity_Id")
                val id: String,
                @field:SerializedName(value = "Activity_type")
                val type: String,
                @field:SerializedName(value = "Activity_value")
                val value: String,
                @field:SerializedName(value = "Product_Price") var price: String,
                @field:SerializedName(value = "GST_Value")
                val gst: String,
                @field:SerializedName(value = "Footer")
                val footer: String?,
                @field:SerializedName(value = "Last_Update_Id")
                val lastUpdateId: String,
                @field:SerializedName(value = "Activity_Description")
                val desc: String,
                @field:SerializedName(value = "SGST_Value")
                val sgst: String,
                @field:SerializedName(value = "Content_File_path")
                val filePath: String?,
                @field:SerializedName(value = "Body")
                val body: String?,
                @field:SerializedName(value = "UserSubscriptionTag")
                val subscription: Subscription?) : Parcelable {

    // This is not a constructor property, so it is not written to the parcel and is not compared
    // in equals or hashCode. An entry rebuilt by createFromParcel starts with true, whatever the
    // value was before parceling.
    var enabled: Boolean = true


    // Writes every constructor property in declaration order. A null nullable string goes through
    // writeString as null, and readString returns it as null.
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
        // When a subscription is present, writes 1 followed by the subscription's own fields;
        // otherwise writes only 0. createFromParcel reads this int first to decide whether to call
        // Subscription.createFromParcel, so the flag must come before the nested fields.
        subscription?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    // Returns 0 because no file descriptors are written to the parcel.
    override fun describeContents(): Int {
        return 0
    }

    // Compares every constructor property but skips enabled. The nested subscription is compared
    // through Subscription.equals, and two null subscriptions count as equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Dashboard) return false

        if (imageURL != other.imageURL) return false
        if (dashboardId != other.dashboardId) return false
        if (isCharged != other.isCharged) return false
        if (deliveryCharges != other.deliveryCharges) return false
        if (productDesc != other.productDesc) return false
        if (code != other.code) return false
        if (cgst != other.cgst) return false
        if (header != other.header) return false
        if (id != other.id) return false
        if (type != other.type) return false
        if (value != other.value) return false
        // price is the only mutable constructor property, and it takes part in both equals and
        // hashCode. Changing it while the entry is in a HashSet, or is a HashMap key, makes later
        // lookups for that entry miss.
        if (price != other.price) return false
        if (gst != other.gst) return false
        if (footer != other.footer) return false
        if (lastUpdateId != other.lastUpdateId) return false
        if (desc != other.desc) return false
        if (sgst != other.sgst) return false
        if (filePath != other.filePath) return false
        if (body != other.body) return false
        if (subscription != other.subscription) return false

        return true
    }

    // Folds the same properties that equals compares, using a multiplier of 31 and counting null
    // as 0, so equal entries always hash equal. Int overflow during the fold simply wraps around.
    override fun hashCode(): Int {
        var result = imageURL?.hashCode() ?: 0
        result = 31 * result + dashboardId
        result = 31 * result + (isCharged?.hashCode() ?: 0)
        result = 31 * result + (deliveryCharges?.hashCode() ?: 0)
        result = 31 * result + productDesc.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + cgst.hashCode()
        result = 31 * result + (header?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + gst.hashCode()
        result = 31 * result + (footer?.hashCode() ?: 0)
        result = 31 * result + lastUpdateId.hashCode()
        result = 31 * result + desc.hashCode()
        result = 31 * result + sgst.hashCode()
        result = 31 * result + (filePath?.hashCode() ?: 0)
        result = 31 * result + (body?.hashCode() ?: 0)
        result = 31 * result + (subscription?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Dashboard(imageURL=$imageURL, dashboardId=$dashboardId, isCharged=$isCharged, deliveryCharges=$deliveryCharges, productDesc=$productDesc, code=$code, cgst=$cgst, header=$header, id=$id, type=$type, value=$value, price=$price, gst=$gst, footer=$footer, lastUpdateId=$lastUpdateId, desc=$desc, sgst=$sgst, filePath=$filePath, body=$body, subscription=$subscription)"
    }


    // An optional subscription record inside a dashboard entry, decoded from the
    // "UserSubscriptionTag" object. It is parceled as a long, an int and a string, in that order.
    class Subscription(
        @field:SerializedName(value = "Last_Update_Ts")
        val timeStamp: Long,
        @field:SerializedName(value = "Transaction_Id")
        val transactionId: Int,
        @field:SerializedName(value = "Active_Status")
        val status: String) : Parcelable {
        /**
         * flags is ignored here, and the caller in Dashboard passes 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(timeStamp)
            parcel.writeInt(transactionId)
            parcel.writeString(status)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Subscription) return false

            if (timeStamp != other.timeStamp) return false
            if (transactionId != other.transactionId) return false
            if (status != other.status) return false

            return true
        }

        /**
         * Worked example: timeStamp 5, transactionId 2, status "A" gives 5, then 31*5+2 = 157,
         * then 31*157+65 = 4932.
         */
        override fun hashCode(): Int {
            var result = timeStamp.hashCode()
            result = 31 * result + transactionId
            result = 31 * result + status.hashCode()
            return result
        }

        override fun toString(): String {
            return "Subscription(timeStamp=$timeStamp, transactionId=$transactionId, status=$status)"
        }


        /**
         * Reads the long, the int and the string in write order. status is read with !!, so a
         * parcel holding a null string in that slot throws NullPointerException.
         */
        companion object CREATOR : Parcelable.Creator<Subscription> {
            override fun createFromParcel(parcel: Parcel): Subscription {
                return Subscription(
                        parcel.readLong(),
                        parcel.readInt(),
                        parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Subscription?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Gson fills activities from "responseList" and attributes from "attributes". The private
    // setters mean only reflection or code inside this class can assign them, and each stays null
    // when its key is missing.
    class ActivityResponse {
        @field:SerializedName(value = "responseList")
        var activities: List<Dashboard>? = null
            private set

        @field:SerializedName(value = "attributes")
        var attributes: ApiResponse? = null
            private set

        /**
         * List equality checks size and then each element through Dashboard.equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActivityResponse) return false

            if (activities != other.activities) return false
            if (attributes != other.attributes) return false

            return true
        }

        override fun hashCode(): Int {
            var result = activities?.hashCode() ?: 0
            result = 31 * result + (attributes?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Response(activities=$activities, attributes=$attributes)"
        }


    }



    companion object CREATOR : Parcelable.Creator<Dashboard> {
        /**
         * Reads values in exactly the order writeToParcel wrote them. Properties declared non-null
         * are read with !!, so a null in those slots throws NullPointerException. The final int
         * decides whether a Subscription follows (nonzero) or the subscription is null (0).
         */
        override fun createFromParcel(parcel: Parcel): Dashboard {
            return Dashboard(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0)
                        Subscription.createFromParcel(parcel)
                    else
                        null)
        }

        /**
         * The parcel framework calls this to allocate a typed array. Every slot starts as null.
         */
        override fun newArray(size: Int): Array<Dashboard?> {
            return arrayOfNulls(size)
        }
    }

}
