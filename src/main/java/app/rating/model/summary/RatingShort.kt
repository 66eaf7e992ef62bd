/*
 * Sent as JSON under the annotated keys. userId and rating are non-null and default to 0, so one
 * that is never set goes out as 0.
 */
package app.rating.model.summary

import com.google.gson.annotations.SerializedName

/**
 * A user's rating and like ("L") or dislike ("D") of a product, as the rating service takes it.
 */
class RatingShort {
    @SerializedName("productCode")
    var productCode: String? = null
    @SerializedName("userId")
    var userId: Int = 0
    @SerializedName("rating")
    var rating: Int = 0
    @SerializedName("status")
    var status: String? = null
}
