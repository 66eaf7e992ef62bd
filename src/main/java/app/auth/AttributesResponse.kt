/*
 * Gson model for a reply whose only field, stored under the key "attributes", is an ApiResponse.
 */
package app.auth

import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

data class AttributesResponse(
        @SerializedName("attributes") var attributes: ApiResponse? = null
) {
    override fun toString() = "Response(attributes=$attributes)"
}
