/*
 * Gson model of a product details reply. Gson does not enforce lateinit, so an entry without
 * productDetails leaves product unset, and reading it throws UninitializedPropertyAccessException.
 */
package app.order.model

import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * The invoice builder's reply to a product details request: the status and the listed products.
 */
class ProductWrapper {
    @SerializedName("attributes")
    var attributes: ApiResponse? = null
    @SerializedName("responseList")
    var responseList: List<Entry>? = null

    /** One listed product. */
    class Entry {
        @SerializedName("productDetails")
        lateinit var product: Product
    }
}
