package app.order.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * A worksheet product with its price, taxes and delivery charges, as the invoice builder lists it.
 */
@Parcelize
class Product(
    @SerializedName("Product_CODE")
    var productCode: String? = null,
    @SerializedName("Product_Name")
    var productName: String? = null,
    @SerializedName("Product_Desc")
    var productDescription: String? = null,
    @SerializedName("Product_Price")
    var amount: Double? = null,
    @SerializedName("Delivery_Charges_Waived_Flag")
    var deliveryChargesWaived: String? = null,
    @SerializedName("Delivery_Charges")
    var deliveryCharges: Double = 0.0,
    @SerializedName("GST_Value")
    var gstAmount: Double = 0.0,
    @SerializedName("CGST_Value")
    var cgstAmount: Double = 0.0,
    @SerializedName("SGST_Value")
    var sgstAmount: Double = 0.0
) : Parcelable
