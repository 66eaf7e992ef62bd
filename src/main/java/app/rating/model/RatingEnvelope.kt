/*
 * Gson builds the reply in three levels: attributes holds the status, responseList holds a Result,
 * and Result holds the Details with the figures. Any level is null when its key is missing, so a
 * reader checks each step down.
 */
package app.rating.model

import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * The rating service's reply to a rating or like: the status and the product's new rating figures.
 */
class RatingEnvelope {
    @SerializedName("attributes")
    var attributes: ApiResponse? = null
    @SerializedName("responseList")
    var responseList: Result? = null

    /** The product's rating after the submission. */
    class Result {
        @SerializedName("ratingDetails")
        var ratingDetails: Details? = null
    }

    /** The product's rating count, the user's rating and the average. */
    class Details {
        @SerializedName("noOfRating")
        var noOfRating: Int? = null
        /**
         * Boxed, so a rating left out of the reply reads as null rather than as 0.
         */
        @SerializedName("rating")
        var rating: Int? = null
        @SerializedName("avgRating")
        var avgRating: Double? = null
    }
}
