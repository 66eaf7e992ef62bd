/*
 * A Gson-mapped response envelope holding status attributes, a list of ContentPath entries and an
 * untyped data object. Each field stays null when it is absent from the JSON.
 */
package app.assignment.model

import com.google.gson.annotations.SerializedName

class ResponseBody {

    @SerializedName(value = "attributes")
    var attributes: StatusAttributes? = null

    @SerializedName(value = "responseList")
    var responseList: List<ContentPath>? = null

    @SerializedName(value = "responseDataTO")
    var responseDataTO: Any? = null

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is ResponseBody -> this.attributes == other.attributes
                    && this.responseList == other.responseList
                    && this.responseDataTO == other.responseDataTO
            else -> false
        }
    }

    /**
     * Combines the three field hashes with the usual 31 multiplier, counting null as 0. This keeps
     * it consistent with equals, which compares the same three fields.
     */
    override fun hashCode(): Int {
        var result = attributes?.hashCode() ?: 0
        result = 31 * result + (responseList?.hashCode() ?: 0)
        result = 31 * result + (responseDataTO?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ResponseBody(attributes=$attributes, responseList=$responseList, responseDataTO=$responseDataTO)"
    }

}
