/*
 * Gson fills the reply from the annotated keys: attributes carries the status, and responseList
 * carries one Summary of the product for this user. Every field is nullable, so a part the reply
 * leaves out stays null.
 */
package app.rating.model.summary

import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * A product's rating and likes as the rating service shows them to one user.
 */
class RatingResponseData {
    @SerializedName("attributes")
    var attributes: ApiResponse? = null
    @SerializedName("responseList")
    var responseList: Summary? = null

    /** The likes, the user's own vote and rating, and the average over all ratings. */
    class Summary {
        /**
         * The counts are boxed, so a missing count reads as null and never as 0.
         */
        @SerializedName("likesCount")
        var likesCount: Int? = null
        @SerializedName("userVote")
        var userVote: String? = null
        @SerializedName("avgRating")
        var avgRating: Double? = null
        @SerializedName("noOfRating")
        var noOfRating: Int? = null
        @SerializedName("userRating")
        var userRating: Int? = null
    }
}
