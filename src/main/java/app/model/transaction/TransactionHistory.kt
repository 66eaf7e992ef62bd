/*
 * Gson body of a fee payment. totalAmount is a string like each line's amount, and nothing here
 * checks it against their sum. transactionDtls starts empty and mutable so that lines can be
 * appended.
 */
package app.model.transaction

import com.google.gson.annotations.SerializedName

/**
 * A fee payment sent to the server: who pays, the total and one entry per fee line.
 */
class TransactionHistory {
    @SerializedName("institution_id")
    var institutionId: Int = 0

    @SerializedName("institution_user_id")
    var userId: Int = 0

    @SerializedName("total_amount")
    var totalAmount: String = ""

    @SerializedName("transaction_dtls")
    var transactionDtls: MutableList<TransactionEntry> = ArrayList()
}
