/*
 * Gson reads the reply under the annotated keys: attributes carries the service's status, and
 * responseList carries the nested Discount with the figures.
 */
package app.price.model

import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * The discount service's reply for one user and product: whether a special discount applies, and
 * the price and discount it gives.
 */
class ResponseData {
    @SerializedName("attributes")
    var attributes: ApiResponse? = null
    @SerializedName("responseList")
    var responseList: Discount = Discount()

    /** The special discount: "y" when the user is eligible, the list price and the percentage off. */
    class Discount {
        // Kept as a string and compared as one, not read as a boolean.
        @SerializedName("is_eligible")
        var isEligible: String? = null
        @SerializedName("price")
        var price: Double? = null
        @SerializedName("discount")
        var discount: Double? = null
    }
}
