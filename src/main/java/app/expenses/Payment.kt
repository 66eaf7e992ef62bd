/*
 * Holds the transaction record that is sent as the JSON body when a payment is posted, with
 * numeric ids and a cash default for the mode of payment.
 */
package app.expenses

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a payment can be built by naming only the values that differ, such
 * as amount, student and month.
 */
data class Payment (
        // used by post payment

        @SerializedName("transaction_Id")
        var transactionId: Int = 0,

        @SerializedName("activity_Id")
        var activityId: Int = 0,

        @SerializedName("approval_Status")
        var approvalStatus: Int = 0,

        @SerializedName("date")
        var date: String = "",

        @SerializedName("guardian_User_Id")
        var guardianUserId: Int = 0,

        @SerializedName("institution_Id")
        var institutionId: Int = 0,

        @SerializedName("last_update_Id")
        var lastUpdateId: Int = 0,

        @SerializedName("last_update_Ts")
        var lastUpdateTs: Long = 0,

        @SerializedName("mode_Of_Payment")
        var modeOfPayment: String = "Cash",

        @SerializedName("month_Id")
        var monthId: Int = 0,

        @SerializedName("payment_Approval_Id")
        var paymentApprovalId: Int = 0,

        @SerializedName("payment_value")
        var paymentValue: Int = 0,

        @SerializedName("student_Id")
        var studentId: Int = 0
) {

    /**
     * Gives a readable one-line form with some keys renamed: transactionId shows as id,
     * approvalStatus as status, lastUpdateTs as lastUpdateTimeStamp and paymentValue as amount.
     */
    override fun toString() =
            "Payment(" +
            "id=$transactionId, " +
            "activityId=$activityId, " +
            "status=$approvalStatus, " +
            "date=$date, " +
            "guardianUserId=$guardianUserId, " +
            "institutionId=$institutionId, " +
            "lastUpdateId=$lastUpdateId, " +
            "lastUpdateTimeStamp=$lastUpdateTs, " +
            "modeOfPayment=$modeOfPayment, " +
            "monthId=$monthId, " +
            "paymentApprovalId=$paymentApprovalId, " +
            "amount=$paymentValue, " +
            "studentId=$studentId)"
}
