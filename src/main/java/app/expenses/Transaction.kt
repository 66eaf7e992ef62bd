/*
 * Describes one transaction row read from the monthly reply, with every field kept as a string,
 * ids and amounts included.
 */
package app.expenses

import com.google.gson.annotations.SerializedName

/**
 * These keys are camelCase, unlike the underscored keys that Payment sends, so the same JSON does
 * not fit both types.
 */
data class Transaction (
        @SerializedName("approvalStatus")
        var status: String = "",

        @SerializedName("date")
        var date: String = "",

        @SerializedName("guardianUserId")
        var guardianUserId: String = "",

        @SerializedName("institutionId")
        var institutionId: String = "",

        @SerializedName("modeOfPayment")
        var modeOfPayment: String = "",

        @SerializedName("monthId")
        var monthId: String = "",

        @SerializedName("transactionId")
        var transactionId: String = "",

        @SerializedName("studentId")
        var studentId: String = "",

        @SerializedName("activityId")
        var activityId: String = "",

        @SerializedName("lastUpdateId")
        var lastUpdateId: String = "",

        @SerializedName("activityValue")
        var value: String = "",

        @SerializedName("paymentvalue")
        var amount: String = "",

        @SerializedName("lastUpdateTs")
        var lastUpdateTs: String = "",

        @SerializedName("activityDescription")
        var desc: String = "",

        @SerializedName("paymentApprovalId")
        var paymentApprovalId: String = "",

        @SerializedName("activityType")
        var type: String = ""
) {
    /**
     * Marked transient, so Gson neither reads nor writes it, and it stays empty until code sets
     * it.
     */
    @Transient
    var pendingStatus = ""
}
