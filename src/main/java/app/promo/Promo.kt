/*
 * Gson-mapped promotional message, plus the response wrapper that carries a list of them. Each
 * JSON key maps through its SerializedName to a nullable string, which stays null when the key is
 * missing. daysAgo is not read from JSON; DaysAgoTransformer fills it in after parsing. equals and
 * hashCode compare only the JSON fields, so two promos that differ only in daysAgo count as equal.
 */
package app.promo

import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

class Promo {

    /**
     * Stays 0 unless DaysAgoTransformer parses startDate; it is not part of equals, hashCode or
     * toString.
     */
    var daysAgo = 0

    @SerializedName("Board")
    var board: String? = null
    @SerializedName("Promo_Msg")
    var message: String? = null
    @SerializedName("Last_updated_Ts")
    var timeStamp: String? = null
    @SerializedName("App_name")
    var appName: String? = null


    @SerializedName("Class")
    var whichClass: String? = null


    /**
     * DaysAgoTransformer parses this as yyyy-MM-dd, and any other form leaves daysAgo at 0.
     */
    @SerializedName("Start_Date")
    var startDate: String? = null
    @SerializedName("End_Date")
    var endDate: String? = null
    @SerializedName("Promotional_Img_Path")
    var imageUrl: String? = null
    @SerializedName("Promotional_Desc")
    var description: String? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Promo) return false

        if (board != other.board) return false
        if (message != other.message) return false
        if (timeStamp != other.timeStamp) return false
        if (appName != other.appName) return false
        if (whichClass != other.whichClass) return false
        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false
        if (imageUrl != other.imageUrl) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {


        // Kotlin's hashCode on a nullable value returns 0 for null, so a promo with every field
        // null still hashes without throwing.
        var result = board.hashCode()
        // Folds with the multiplier 31 over the same fields that equals compares, so equal promos
        // give equal hashes.
        result = 31 * result + (message.hashCode())
        result = 31 * result + (timeStamp.hashCode())
        result = 31 * result + (appName.hashCode())
        result = 31 * result + (whichClass.hashCode())
        result = 31 * result + (startDate.hashCode())
        result = 31 * result + (endDate.hashCode())
        result = 31 * result + (imageUrl.hashCode())
        result = 31 * result + (description.hashCode())
        return result
    }

    override fun toString(): String {
        return "Promo(" +
                "board=$board," +
                " message=$message," +
                " timeStamp=$timeStamp," +
                " appName=$appName," +
                " whichClass=$whichClass," +
                " startDate=$startDate," +
                " endDate=$endDate," +
                " imageURL=$imageUrl," +
                " desc=$description)" +
                ""
    }

    /**
     * Top-level JSON body, where attributes holds the API status and responseList holds the
     * promos.
     */
    class PromoResponse {
        @SerializedName("attributes")
        var apiResponse: ApiResponse? = null

        @SerializedName("responseList")
        var promos: List<Promo>? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PromoResponse) return false

            if (apiResponse != other.apiResponse) return false
            // Compares the lists element by element through Promo.equals.
            if (promos != other.promos) return false

            return true
        }

        override fun hashCode(): Int {
            var result = apiResponse.hashCode()
            result = 31 * result + promos.hashCode()
            return result
        }

        override fun toString(): String {
            return "Response(attributes=$apiResponse, promos=$promos)"
        }

    }
}
