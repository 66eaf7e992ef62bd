/*
 * Runs a single subscription purchase through the Paytm checkout and shows how it ended. onCreate
 * reads the product from the arguments and gets the activity-scoped PaymentViewModel.
 * onViewCreated builds an Invoice and a Transaction and asks the repository for a payment order.
 * transactionObserver reacts to orderCreatedOutcome, and on success it launches checkout with the
 * returned fields. Paytm then calls one of the callback methods, each of which ends in showStatus.
 * The Go Back button returns RESULT_OK with the product only when the subscription has been
 * enabled locally.
 */
package app.subscription

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import androidx.core.text.bold
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.work.WorkManager
import app.account.ProfilePrefs
import app.activity.model3.Dashboard
import app.base2.BaseFragment2
import app.billing.Invoice
import app.billing.PaymentRequest
import app.billing.PaymentViewModel
import app.billing.PaytmLauncher
import app.billing.Transaction
import app.util.toDateString
import app.subscription.SubscriptionManager
import app.util.getElsaApplication
import app.util.hide
import app.util.isNetworkAvailable
import app.util.getPreference
import app.util.setSpannedText
import app.util.show
import app.util.resString
import app.result.Result
import com.brasaren.myelsalib.payment.UpdatePaymentWorker
import com.brasaren.vpsjangipur.R
import com.brasaren.myelsalib.R as LibR
import com.google.android.material.button.MaterialButton
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPaymentTransactionCallback
import timber.log.Timber
import java.util.Date

class SubscriptionPaymentFragment : BaseFragment2(), PaytmPaymentTransactionCallback {
    /**
     * The ViewModel is scoped to the activity, so its LiveData outlives this fragment's view; set
     * in onCreate before any lifecycle callback that reads it.
     */
    private lateinit var mViewModel: PaymentViewModel
    private lateinit var mProduct: Dashboard
    private lateinit var mSubscribedProduct: SubscriptionManager.ProductCode
    private lateinit var mPaytmService: PaytmLauncher
    /**
     * Holds the response code of the created order; onTransactionResponse needs it to queue the
     * server update, and skips that update while it is null or empty.
     */
    private var orderId: String? = null

    override fun getLayout() = R.layout.fragment_young_ruskin_subscription

    override fun getMenu() = 0

    /* transaction status updates are observed but not acted upon */
    private val ignoringObserver = Observer<Result<Any>> { }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Each observer is removed before it is observed again, so a repeated onActivityCreated on
        // the same instance never registers it twice. Registering twice would launch checkout
        // twice for one order.
        mViewModel.transactionStatusOutcome.apply {
            removeObserver(ignoringObserver)
            observe(this@SubscriptionPaymentFragment, ignoringObserver)
        }
        mViewModel.orderCreatedOutcome.apply {
            removeObserver(transactionObserver)
            observe(this@SubscriptionPaymentFragment, transactionObserver)
        }
    }

    /**
     * Declared as a property, so it already exists when onActivityCreated registers it, even
     * though its declaration comes later in the class.
     */
    private val transactionObserver = Observer<Result<PaymentRequest.Response>> { result ->
        when (result) {
            is Result.Progress -> requireView().findViewById<ProgressBar>(R.id.yrbSubscriptionProgress)
                    .show()

            is Result.Failure -> {
                val message = SpannableStringBuilder().append("Unable to generated order details. Please try after some time.")
                // The single space fills the order line in showStatus so any earlier order text is
                // overwritten.
                showStatus(R.drawable.ic_error_outline_white_24dp, "ERROR", " ", SpannedString(message))
            }

            is Result.Success -> {
                // Throws if a Success arrives with null data; the fields are copied one to one
                // into the parameter map that PaytmOrder takes.
                val response = result.data!!

                /* prepare parameters */
                val params = hashMapOf(
                        "MID" to response.merchantId,
                        "ORDER_ID" to response.orderId,
                        "CUST_ID" to response.customerId,
                        "MOBILE_NO" to response.mobileNumber,
                        "EMAIL" to response.email,
                        "CHANNEL_ID" to response.channelId,
                        "TXN_AMOUNT" to response.amount,
                        "WEBSITE" to response.website,
                        "INDUSTRY_TYPE_ID" to response.industryTypeId,
                        "CALLBACK_URL" to response.callbackURL,
                        "CHECKSUMHASH" to response.checksumHash
                )
                // The responseCode is stored, not response.orderId; it is later passed to
                // UpdatePaymentWorker together with the order id that Paytm returns.
                this.orderId = response.responseCode

                /* start transactions */
                mPaytmService.startPayment(this, PaytmOrder(params))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fails fast when the fragment is not attached, because the ViewModel must be shared with
        // the host activity.
        val ctx = activity ?: throw RuntimeException("Invalid activity")
        mViewModel = ViewModelProviders.of(ctx).get(PaymentViewModel::class.java)

        arguments?.let {
            // The key must match the one newInstance writes; a missing product throws here through
            // the not-null assertion.
            mProduct = it.getParcelable("subscription_product")!!
            mSubscribedProduct = SubscriptionManager.fromCode(mProduct.code)
            mPaytmService = PaytmLauncher(context!!)
        } ?: throw RuntimeException("Invalid product detail")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ctx = requireContext()

        // Without a network, no order is requested and only the offline status and the Go Back
        // button are shown.
        if (ctx.isNetworkAvailable()) {
            val studentId = ProfilePrefs.getStudentId(ctx)
            val mobileNumber = ProfilePrefs.getPrimaryContactNumber(ctx)
            val emailAddress = ProfilePrefs.getEmail(ctx)

            val amount = mProduct.price
            val igstAmount = mProduct.cgst
            val date = Date().toDateString("dd-MMM-yyyy")
            val gst = mProduct.sgst
            val taxDetail = mProduct.productDesc
            val state = ctx.getPreference("preference::profile", "prefKeyState", "")
            // The CGST and SGST values are each converted to Int and then added; for example, cgst
            // 9 and sgst 9 give a totalTax of 18.
            val totalTax = mProduct.cgst.toInt() + mProduct.sgst.toInt()
            val taxPercentage = "9%"

            val invoice =  Invoice(
                    "Sample Education Company",
                    "Sample Business Centre",
                    "2nd Floor, Block-A",
                    "Sample Nagar, Sample City",
                    "19ABCDE1234F1Z5",
                    "West Bengal",
                    "19",
                    "",
                    "ABCDE1234F",
                    date,
                    "ABC/06/18-19",
                    "ABC/06/18-19",
                    amount,
                    amount,
                    taxDetail,
                    igstAmount,
                    taxPercentage,
                    gst,
                    taxPercentage,
                    "",
                    "",
                    totalTax.toString(),
                    "",
                    "",
                    "",
                    "",
                    state,
                    "",
                    1.toString()
            )

            // The amount is the product price converted to Double. userId is filled with the app's
            // package name, not the student id.
            val transaction = Transaction(
                    invoice,
                    mProduct.code,
                    paymentMode = "PAYTM",
                    userId = context!!.packageName,
                    amount = mProduct.price.toDouble(),
                    productDetail = mProduct.productDesc
            )

            // Only requests the order here. Launching checkout is left to transactionObserver,
            // which handles orderCreatedOutcome.
            mViewModel.repository.requestPayment(
                    studentId.toString(),
                    mobileNumber,
                    emailAddress,
                    transaction,
                    transaction.amount,
                    mViewModel.disposables
            )
        } else {
            requireView().findViewById<ImageView>(R.id.imgPaymentStatus)
                .setImageResource(R.drawable.ic_portable_wifi_off_white_24dp)

            requireView().findViewById<TextView>(R.id.paymentStatus)
                .text = resString(R.string.msg_no_internet)

            requireView().findViewById<MaterialButton>(R.id.btnGoBack)
                .show()
        }

        // Attached in both branches, so the button works offline and after any status shown later.
        requireView().findViewById<MaterialButton>(R.id.btnGoBack).setOnClickListener {
            activity?.let {
                val ctx = requireContext()

                // OK or cancelled depends on the locally stored subscription flag, not on the last
                // callback. A failed payment for a product that was already enabled still returns
                // OK.
                if (mSubscribedProduct.isEnabled(ctx)) {
                    val data = Intent()
                    data.putExtra("subscribed_product", mProduct)
                    it.setResult(Activity.RESULT_OK, data)
                } else it.setResult(Activity.RESULT_CANCELED)

                it.finish()
            }
        }
    }

    /**
     * Paytm callback raised when checkout finds no connection; it shows a fixed offline message.
     */
    override fun networkNotAvailable() {
        Timber.d("No Internet")

        val s = SpannableStringBuilder()
        s.append("Please check your Internet connection and try again.")
        val message = SpannedString(s)
        showStatus(R.drawable.ic_portable_wifi_off_white_24dp, "NO INTERNET", " ", message)
    }

    /**
     * Paytm callback raised when the user backs out of checkout; it reuses the cancel message
     * built by buildCancelMessage.
     */
    override fun onBackPressedCancelTransaction() {
        Timber.d("Back button pressed")
        showStatus(LibR.drawable.ic_close_white_24dp, "CANCELLED", " ", buildCancelMessage())
    }

    /**
     * Builds the cancel text with the product's productDesc and desc in bold, used when no other
     * message is available.
     */
    private fun buildCancelMessage(): SpannedString {
        val builder = SpannableStringBuilder().append("Why are you cancelling? If you have any query regarding ")
        builder.bold { append(mProduct.productDesc) }
        builder.append(", feel free to contact us on ")
        builder.bold { append("+910000000000") }
        builder.append(" or you can come back later and subscribe to ")
        builder.bold { append(mProduct.desc) }
        builder.append(".")
        return SpannedString(builder)
    }

    override fun onTransactionResponse(bundle: Bundle?) {
        Timber.d("Paytm payment transaction complete")
        Timber.d(bundle.toString())
        // Assigned only in the failure and null-bundle branches; the success branch builds its own
        // text in txt.
        lateinit var message: SpannedString
        if (bundle != null) {
            if (mPaytmService.isTransactionSuccessful(bundle)) {
                val ctx = activity
                if (ctx != null) {
                    // The success path marks the subscription enabled on this device straight
                    // away; reporting to the server is queued separately below.
                    ctx.getElsaApplication()!!.tracker.setProcessing(true)
                    mSubscribedProduct.setEnabled(ctx, true)
                }

                val trnOrderId = mPaytmService.getOrderId(bundle)
                val bnkId = mPaytmService.getBankTxnId(bundle)
                val message1 = mPaytmService.getResponseMessage(bundle)
                // The server update is queued only when Paytm returned both an order id and a bank
                // transaction id and an order was created earlier; otherwise nothing is sent,
                // though the local flag stays set.
                if (trnOrderId.isNotEmpty() && bnkId.isNotEmpty()) {
                    val ord = orderId
                    if (!ord.isNullOrEmpty()) {
                        val tStatus = Transaction.Status(bnkId, message1, "C")
                        // Handing the update to WorkManager lets it run after this fragment is
                        // gone. The status code "C" is sent together with the bank id and the
                        // response message.
                        WorkManager.getInstance().enqueue(UpdatePaymentWorker.buildRequest(ord, trnOrderId, tStatus))
                    }
                }

                val orderMessage = "Your order id is : " + trnOrderId
                val txt = SpannableStringBuilder().append("Congratulations! You are now subscribed to ")
                txt.bold { append(mProduct.productDesc) }
                showStatus(R.drawable.ic_check_white_24dp, "PAYMENT SUCCESSFUL", orderMessage, SpannedString(txt))

            } else {
                message = SpannableStringBuilder().apply {
                    append(mPaytmService.getResponseMessage(bundle))
                }.let { r ->
                    SpannedString(r)
                }
                // On a failed payment, the response code goes on the order line and Paytm's
                // response message becomes the details.
                showStatus(
                        R.drawable.ic_error_outline_white_24dp,
                        "TRANSACTION ERROR",
                        StringBuilder(
                                "Response code: "
                        ).append(mPaytmService.getResponseCode(bundle)).toString(),
                        message
                )
            }
        } else {
            // Reached when Paytm returns no bundle, so no transaction data can be checked or
            // reported.
            message = SpannedString(
                    SpannableStringBuilder().append("Some of the transaction description is missing. " +
                            "Please come back later and retry again. If the subscription amount is debited from your account, " +
                            "please contact our help desk on "
                    ).apply { bold { append("+910000000000") } }
            )

            showStatus(LibR.drawable.ic_close_white_24dp, "INVALID RESPONSE", " ", message)
        }
    }

    override fun onErrorLoadingWebPage(
            errorCode: Int,
            inErrorMessage: String?,
            inFailingUrl: String?
    ) {
        // The error code and failing URL are only logged; the user sees the error message, or a
        // fixed text when it is null.
        Timber.d("Error [code:$errorCode, message:$inErrorMessage, url:$inFailingUrl]")
        val message = SpannableStringBuilder()
                .apply { append(inErrorMessage ?: "Unable to load web page. Please try again after some time.") }
                .let { s ->
                    SpannedString(s)
                }
        showStatus(LibR.drawable.ic_close_white_24dp, "ERROR", " ", message)
    }

    override fun onTransactionCancel(
            inErrorMessage: String?,
            inResponse: Bundle?
    ) {
        Timber.d("Transaction cancelled [message:$inErrorMessage, bundle:$inResponse]")
        // A non-empty message from Paytm is shown as is; null or empty falls back to the cancel
        // text.
        val message = if (!inErrorMessage.isNullOrEmpty()) {
            SpannedString(SpannableStringBuilder().append(inErrorMessage))
        } else buildCancelMessage()
        showStatus(LibR.drawable.ic_close_white_24dp, "CANCELLED", " ", message)
    }

    /**
     * Paytm callback for a failed client authentication; a null message falls back to a fixed
     * text.
     */
    override fun clientAuthenticationFailed(inErrorMessage: String?) {
        Timber.d("Client authentication failed")
        val message = SpannableStringBuilder()
                .apply { append(inErrorMessage ?: "Client authentication failed. Please try after some time.") }
                .let { s ->
                    SpannedString(s)
                }
        showStatus(LibR.drawable.ic_close_white_24dp, "AUTHENTICATION ERROR", " ", message)
    }

    /**
     * Paytm callback for a UI error during checkout; a null message falls back to a fixed text.
     */
    override fun someUIErrorOccurred(inErrorMessage: String?) {
        Timber.d("UI error [message:$inErrorMessage]")
        val message = SpannableStringBuilder()
                .apply { append(inErrorMessage ?: "Some ui error occurred. Please try after sometime.") }
                .let { s ->
                    SpannedString(s)
                }
        showStatus(LibR.drawable.ic_close_white_24dp, "UNKNOWN ERROR", " ", message)
    }

    /**
     * Common end state for every outcome: it stops the progress bar, fills the icon, heading,
     * order line and details, and shows the Go Back button as the way out. It calls requireView,
     * so it throws if it runs after the view is destroyed.
     */
    private fun showStatus(
            @DrawableRes icon: Int,
            heading: String,
            message: String,
            details: SpannedString
    ) {
        requireView().findViewById<ProgressBar>(R.id.yrbSubscriptionProgress)
                .hide()


        requireView().findViewById<ImageView>(R.id.imgPaymentStatus)
                .setImageResource(icon)

        requireView().findViewById<TextView>(R.id.paymentStatus)
                .text = heading

        requireView().findViewById<TextView>(R.id.orderStatus)
                .text = message

        requireView().findViewById<TextView>(R.id.subscriptionMessage)
                .setSpannedText(details)

        requireView().findViewById<MaterialButton>(R.id.btnGoBack)
                .show()
    }

    /**
     * The only shown way to pass the product; onCreate reads the same key.
     */
    companion object {
        @JvmStatic
        fun newInstance(product: Dashboard): SubscriptionPaymentFragment =
                SubscriptionPaymentFragment().apply {
                    // The product goes into the arguments under the key that onCreate reads, so it
                    // survives fragment re-creation.
                    arguments = bundleOf(
                            "subscription_product" to product
                    )
                }
    }
}
