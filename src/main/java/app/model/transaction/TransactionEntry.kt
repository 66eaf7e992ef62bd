/*
 * Gson model of one payment line sent to the server. amount travels as a string, and an unset line
 * sends activity 0, an empty amount and month 0.
 */
package app.model.transaction

import com.google.gson.annotations.SerializedName

/**
 * One fee line of a payment: the fee activity, its amount and the month it pays (0 for a one-off
 * fee such as admission).
 */
class TransactionEntry {
    @SerializedName("activity_id")
    var activityId: Int = 0

    @SerializedName("amount")
    var amount: String = ""

    @SerializedName("month_id")
    var monthId: Int = 0
}
