/*
 * Reports a completed payment to the billing server in the background. buildRequest packs the
 * transaction, order and bank details into WorkManager input data with a network constraint, and
 * doWork reads them back and sends the status update. Missing identifiers and any thrown exception
 * end the work as failure, while an unsuccessful HTTP response asks WorkManager to retry.
 */
package com.brasaren.myelsalib.payment

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.billing.PaymentApi
import app.billing.Transaction.Status as TransactionStatus
import java.util.concurrent.TimeUnit

class UpdatePaymentWorker(context: Context, parameters: WorkerParameters) :
    Worker(context, parameters) {

    companion object {
        /**
         * The keys used here must match the getString keys in doWork. With LINEAR backoff of 10000
         * ms, WorkManager waits about 10 s before the first retry, 20 s before the second, and so
         * on.
         */
        fun buildRequest(transactionId: String, orderId: String, status: TransactionStatus): OneTimeWorkRequest {
            val data = Data.Builder()
                .putString("transaction_id", transactionId)
                .putString("order_id", orderId)
                .putString("bank_transaction_id", status.bankTransactionId)
                .putString("remarks", status.remarks)
                .build()
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            return OneTimeWorkRequest.Builder(UpdatePaymentWorker::class.java)
                .setInputData(data)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR,10000, TimeUnit.MILLISECONDS)
                .build()
        }
    }

    override fun doWork(): Result {
        val bankTransactionId = inputData.getString("bank_transaction_id")
        val orderId = inputData.getString("order_id")
        val transactionId = inputData.getString("transaction_id")
        val remarks = inputData.getString("remarks")
        return try {
            // These checks throw so that the catch below turns them into failure rather than
            // retry. An exception from execute() also lands there.
            if (bankTransactionId.isNullOrEmpty()) {
                throw RuntimeException("Invalid bank transaction id")
            }
            if (transactionId.isNullOrEmpty()) {
                throw RuntimeException("Invalid transaction id")
            }
            if (orderId.isNullOrEmpty()) {
                throw RuntimeException("Invalid order id")
            }
            // A null remarks value is sent as an empty string.
            val paymentStatus = TransactionStatus(bankTransactionId, remarks ?: "", "C")
            val response = PaymentApi.getService()
                .updateTransactionStatus(paymentStatus, transactionId, orderId).execute()
            if (response.isSuccessful) {
                Result.success()
            } else {
                Result.retry()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure()
        }
    }
}
