/*
 * Gson model of the payment reply, holding only its status; attributes is null when the JSON lacks
 * it.
 */
package app.model.transaction.summary

import app.api.model.StatusResponse
import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a submitted fee payment.
 */
class TransactionResponse {
    @SerializedName("attributes")
    var attributes: StatusResponse? = null
}
