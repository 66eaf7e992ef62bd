/*
 * Gson model of a fee lookup reply: the status is in attributes and the fee in responseList.cost.
 * Missing values leave null or 0, so a cost of 0 can also mean the value was absent.
 */
package app.model.transaction

import app.api.model.StatusResponse
import com.google.gson.annotations.SerializedName

/**
 * The fee of one activity for a class.
 */
class TransactionData {
    @SerializedName("attributes")
    var attributes: StatusResponse? = null

    @SerializedName("responseList")
    var responseList: Fee? = null

    class Fee {
        @SerializedName("cost")
        var cost: Int = 0
    }
}
