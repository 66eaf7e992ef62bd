/*
 * Runs a Paytm checkout for the product passed in the fragment arguments and shows the result on
 * one status screen. onViewCreated builds PaymentDetails with an Invoice from the product and
 * hands it to the activity-scoped PaymentViewModel. When paymentResult emits a SUCCESS response, a
 * PaymentRequest goes to generateChecksum, and the checksumResult that follows becomes a
 * PaytmOrder started through PaytmLauncher with this fragment as the callback. Every Paytm
 * callback ends in showPaymentStatus, and the orderId and amount fields carry state from one step
 * to the next.
 */
package app.worksheet.payment2

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.work.WorkManager
import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.billing.PaymentRequest.Response as ChecksumResponse
import app.billing.PaytmLauncher
import app.billing.Transaction
import app.order.model.Product
import app.worksheet.payment.PaymentRequest
import app.worksheet.payment.PaymentViewModel
import app.payment.model.Invoice
import app.payment.model.PaymentDetails
import app.billing.Transaction.Response as PaymentResponse
import com.brasaren.myelsalib.payment.UpdatePaymentWorker
import com.brasaren.vpsjangipur.R
import com.google.android.material.button.MaterialButton
import app.util.ViewUtils2
import app.util.getElsaApplication
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPaymentTransactionCallback
import java.text.SimpleDateFormat
import java.util.Calendar
import timber.log.Timber

class PaymentFragment : ViewModelFragment<PaymentViewModel>(), PaytmPaymentTransactionCallback {

    /**
     * Created in onCreate, so it exists before either observer can start a payment or read a Paytm
     * response bundle.
     */
    private lateinit var mPaytmService: PaytmLauncher
    /**
     * Holds the checksum response's responseCode, not the Paytm order id; onTransactionResponse
     * enqueues the payment update only when this is non-empty.
     */
    private var orderId: String? = null
    /**
     * Total charged, set in onViewCreated; it stays 0.0 until then, which is harmless because the
     * observers are registered later, in onActivityCreated.
     */
    private var amount: Double = 0.0

    /**
     * Copies each checksum response field into the parameter map keyed the way PaytmOrder expects,
     * then starts the Paytm flow; a null response only shows the order error toast.
     */
    private val paymentObserver = Observer<ChecksumResponse> {
        if (it != null) {
            val paymentRequestMap = HashMap<String, String>()
            paymentRequestMap["MID"] = it.merchantId
            paymentRequestMap["ORDER_ID"] = it.orderId
            paymentRequestMap["CUST_ID"] = it.customerId
            paymentRequestMap["MOBILE_NO"] = it.mobileNumber
            paymentRequestMap["EMAIL"] = it.email
            paymentRequestMap["CHANNEL_ID"] = it.channelId
            paymentRequestMap["TXN_AMOUNT"] = it.amount
            paymentRequestMap["WEBSITE"] = it.website
            paymentRequestMap["INDUSTRY_TYPE_ID"] = it.industryTypeId
            paymentRequestMap["CALLBACK_URL"] = it.callbackURL
            paymentRequestMap["CHECKSUMHASH"] = it.checksumHash
            // Saved so that onTransactionResponse can pair the server-side reference with the
            // order id Paytm returns.
            orderId = it.responseCode
            val paytmRequest = PaytmOrder(paymentRequestMap)
            // Passing this registers the fragment as the PaytmPaymentTransactionCallback, so the
            // overrides below receive the outcome.
            mPaytmService.startPayment(this, paytmRequest)
        } else {
            ViewUtils2.toast(this, R.string.err_order)
        }
    }

    /**
     * Only a response whose status is exactly "SUCCESS" leads on to checksum generation; any other
     * status or null is ignored without feedback.
     */
    private val transactionObserver = Observer<PaymentResponse> {

        if (it != null && it.status == "SUCCESS") {
            it.transactionId!!.toInt()
            val borderId = it.orderId
            // The amount is narrowed to Float for the request, and email and phone come from the
            // stored profile; the orderId, context and profile values are force-unwrapped.
            val paymentRequestMap = PaymentRequest(borderId!!, context!!.packageName, ProfilePrefs.getEmail(context!!), ProfilePrefs.getPrimaryContactNumber(context!!), amount.toFloat())
            mViewModel.generateChecksum(paymentRequestMap)

        }
    }

    /**
     * Read from the "product" argument in onViewCreated and used again in the messages built after
     * payment.
     */
    private var product: Product? = null

    override fun getLayout(): Int =
        R.layout.activity_worksheetpayment
    override fun getMenu(): Int =
        0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing keeps each field-held observer attached just once, tied to
        // this fragment, if this method runs again on the same instance.
        mViewModel.checksumResult.run {
            removeObserver(paymentObserver)
            observe(this@PaymentFragment, paymentObserver)
        }

        mViewModel.paymentResult.run {
            removeObserver(transactionObserver)
            observe(this@PaymentFragment, transactionObserver)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the view model and its LiveData are shared with other
        // fragments of the same activity.
        activity?.let { mViewModel = ViewModelProviders.of(it)[PaymentViewModel::class.java] }
        mPaytmService = PaytmLauncher(context!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        product = arguments?.getParcelable<Product>("product")
        val paymentDetails = PaymentDetails()
        // getInt yields 0 for a missing key, so addressId becomes "0" in that case, or "null" when
        // there are no arguments at all.
        paymentDetails.addressId = arguments?.getInt("addressID").toString()
        paymentDetails.bankTransactionId = ""
        paymentDetails.paymentMode = "PAYTM"
        paymentDetails.productCode = product?.productCode
        paymentDetails.productDetails = product?.productDescription

        // Delivery charges are added to the amount unless they are waived
        if ("Y".equals(product?.deliveryChargesWaived, true)) {
            // The waiver flag is compared ignoring case, so "y" waives the charges too.
            paymentDetails.transactionAmount = product?.amount
            amount = product?.amount!!
        } else {
            // For example, amount 500.0 with deliveryCharges 50 gives 550.0 for both the request
            // and the amount field.
            paymentDetails.transactionAmount = product?.amount!! + product?.deliveryCharges!!.toDouble()
            amount = product?.amount!! + product?.deliveryCharges!!.toDouble()
        }
        paymentDetails.userId = activity!!.packageName
        // Inside apply, amount and total refer to the Invoice's own properties, so the invoice
        // shows the product amount without delivery charges and the fragment's amount field stays
        // as it is.
        paymentDetails.invoiceDetail = Invoice().apply {
            addressLine1 = "Example Trade Centre"
            addressLine2 = "1st Floor, Block-A"
            addressLine3 = "Sample Nagar, Kolkata"
            companyName = "Example Learning Pvt Ltd."
            amount = product?.amount.toString()
            amountInWords = ""
            companyStateName = "West Bengal"
            companyCode = "19"
            cgstAmount = product?.cgstAmount.toString()
            cgstRate = "9%"
            companyGstin = ""
            companyGstinOrUin = "19AAAAA0000A1Z5"
            companyPan = "AAAAA0000A"
            buyersAddressLine1 = ""
            buyersAddressLine2 = ""
            buyersCode = ""
            buyersCompanyName = ""
            taxAmountInWords = ""
            total = product?.amount.toString()
            // Stamped with the device's current date when the screen opens, not the date the
            // payment completes.
            dated = SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().time)
            supplierRef = "ELPL/06/18-19"
            invoiceNo = "ELPL/06/18-19"
            sgstAmount = product?.sgstAmount.toString()
            sgstRate = "9%"
            descriptionSerial = "1"
            descriptionOfGoods = product?.productDescription
            buyersStateName = "West Bengal"
            buyersGstinOrUin = ""
            // Sum of the two tax amounts as a string, e.g. 45.0 + 45.0 gives "90.0".
            totalTaxAmount = (product?.sgstAmount!! + product?.cgstAmount!!).toString()
        }

        // Without a network the details are never sent, and only a toast is shown.
        if (ViewUtils2.isNetworkAvailable(activity!!)) {
            mViewModel.emptyCartMessage(paymentDetails)
        } else {
            ViewUtils2.showToast(this, "Please check your internet connection")
        }

        requireView().findViewById<MaterialButton>(R.id.btnGoBack).setOnClickListener {
            onBackPressed() }
        arguments?.getString("product_code").toString()
    }

    override fun showMessage(messageId: Int) {
        ViewUtils2.toast(this, messageId)
    }

    /**
     * Handles a finished Paytm transaction in three ways: success, a failure response, or a null
     * bundle.
     */
    override fun onTransactionResponse(inResponse: Bundle?) {
        Timber.d("Paytm payment transaction complete")
        Timber.d(inResponse.toString())

        if (inResponse != null) {
            if (mPaytmService.isTransactionSuccessful(inResponse)) {
                val presenter = activity?.getElsaApplication()
                // Marks the application tracker as processing before the background update is
                // queued.
                presenter?.tracker?.setProcessing(true)
                val orderId = mPaytmService.getOrderId(inResponse)
                val bankTxnId = mPaytmService.getBankTxnId(inResponse)
                val transactionStatus = mPaytmService.getResponseMessage(inResponse)
                // The update worker gets both the saved responseCode and the Paytm order id; if
                // either id is missing, nothing is queued but the success screen is still shown.
                if (orderId.isNotEmpty() && bankTxnId.isNotEmpty()) {
                    if (!this.orderId.isNullOrEmpty()) {
                        // The third argument is "C", passed together with the bank transaction id
                        // and response message.
                        val updateRequest = Transaction.Status(bankTxnId, transactionStatus, "C")
                        val updatePayment = UpdatePaymentWorker.buildRequest(this.orderId!!, orderId, updateRequest)
                        WorkManager.getInstance().enqueue(updatePayment)
                    }
                }
                val status = "Your order id is : $orderId"
                val message = SpannableStringBuilder("Order Placed Successfully \n Delivery by : Between 2 Weeks \n Please check the mail for further details. ")
                // The span's start is read before append and its end after it, because arguments
                // evaluate left to right, so only the product description is bolded.
                message.setSpan(StyleSpan(Typeface.BOLD), message.length, message.append(product?.productDescription).length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                showPaymentStatus(R.drawable.ic_check_white_24dp, "PAYMENT SUCCESSFUL", status, SpannedString(message))
            } else {
                // On failure the Paytm response code and message are shown instead of an order id.
                val responseCode = StringBuilder("Response code: ").append(mPaytmService.getResponseCode(inResponse)).toString()
                val builder = SpannableStringBuilder()
                builder.append(mPaytmService.getResponseMessage(inResponse))
                showPaymentStatus(R.drawable.ic_error_outline_white_24dp, "TRANSACTION ERROR", responseCode, SpannedString(builder))
            }
        } else {
            // A null bundle means no order details are available, so the screen shows a contact
            // number in bold instead.
            val builder = SpannableStringBuilder("Some of the transaction description is missing. Please come back later and retry again. If the subscription amount is debited from your account, please contact our help desk on ")
            builder.setSpan(StyleSpan(Typeface.BOLD), builder.length, builder.append("+910000000000").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            showPaymentStatus(com.brasaren.myelsalib.R.drawable.ic_close_white_24dp, "INVALID RESPONSE", " ", SpannedString(builder))
        }
    }

    /**
     * A null description falls back to a fixed retry message.
     */
    override fun onErrorLoadingWebPage(code: Int, description: String?, failingUrl: String?) {
        Timber.d("Error [code:$code, message:$description, url:$failingUrl]")
        val builder = SpannableStringBuilder()
        builder.append(description ?: "Unable to load web page. Please try again after some time.")
        showPaymentStatus(com.brasaren.myelsalib.R.drawable.ic_close_white_24dp, "ERROR", " ", SpannedString(builder))
    }

    /**
     * Shares the cancellation text with onTransactionCancel when the user backs out of the Paytm
     * screen.
     */
    override fun onBackPressedCancelTransaction() {
        Timber.d("Back button pressed")
        showPaymentStatus(com.brasaren.myelsalib.R.drawable.ic_close_white_24dp, "CANCELLED", " ", buildCancellationMessage())
    }

    override fun someUIErrorOccurred(message: String?) {
        Timber.d("UI error [message:$message]")
        val builder = SpannableStringBuilder()
        builder.append(message ?: "Some ui error occurred. Please try after sometime.")
        showPaymentStatus(com.brasaren.myelsalib.R.drawable.ic_close_white_24dp, "UNKNOWN ERROR", " ", SpannedString(builder))
    }

    /**
     * Called by the Paytm SDK to toggle the payment progress bar.
     */
    override fun isProcessing(processing: Boolean) {
        if (processing) {
            ViewUtils2.show(requireView().findViewById<ProgressBar>(R.id.pb_payment))
        } else {
            ViewUtils2.hide(requireView().findViewById<ProgressBar>(R.id.pb_payment))
        }
    }

    override fun clientAuthenticationFailed(message: String?) {
        Timber.d("Client authentication failed")
        val builder = SpannableStringBuilder()
        builder.append(message ?: "Client authentication failed. Please try after some time.")
        showPaymentStatus(com.brasaren.myelsalib.R.drawable.ic_close_white_24dp, "AUTHENTICATION ERROR", " ", SpannedString(builder))
    }

    override fun networkNotAvailable() {
        Timber.d("No Internet")
        val builder = SpannableStringBuilder()
        builder.append("Please check your Internet connection and try again.")
        showPaymentStatus(R.drawable.ic_portable_wifi_off_white_24dp, "NO INTERNET", " ", SpannedString(builder))
    }

    override fun onTransactionCancel(inErrorMessage: String?, inResponse: Bundle?) {
        Timber.d("Transaction cancelled [message:$inErrorMessage, bundle:$inResponse]")
        // A non-empty Paytm message is shown as is; otherwise the generic cancellation text is
        // built.
        val message = if (!inErrorMessage.isNullOrEmpty()) SpannedString(SpannableStringBuilder(inErrorMessage)) else buildCancellationMessage()
        showPaymentStatus(com.brasaren.myelsalib.R.drawable.ic_close_white_24dp, "CANCELLED", " ", message)

    }

    /**
     * Builds a message with three bold runs, the product description twice and the contact number,
     * using the same start-before-append span pattern.
     */
    fun buildCancellationMessage(): SpannedString {
        val message = SpannableStringBuilder("Why are you cancelling? If you have any query regarding ")
        // SPAN_INCLUSIVE_EXCLUSIVE keeps the span's end from growing, so text appended afterwards
        // is not bold.
        message.setSpan(StyleSpan(Typeface.BOLD), message.length, message.append(product?.productDescription).length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        message.append(", \nfeel free to contact us on ")
        message.setSpan(StyleSpan(Typeface.BOLD), message.length, message.append("+910000000000").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        message.append(" or you can come back later, Purchase to ")
        message.setSpan(StyleSpan(Typeface.BOLD), message.length, message.append(product?.productDescription).length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        message.append(".")
        return SpannedString(message)
    }

    /**
     * Replaces the in-progress state with the final icon, two status labels and the spanned
     * message, then reveals the go-back button; it calls requireView, so it needs the view to
     * still exist.
     */
    fun showPaymentStatus(@DrawableRes imageId: Int, paymentStatus: String, orderStatus: String, subscriptionMessage: SpannedString) {

        // findViewById may return null at runtime, so the bar is hidden only when the layout has
        // it.
        if (requireView().findViewById<ProgressBar>(R.id.pb_payment) != null) {
            ViewUtils2.hide(requireView().findViewById<ProgressBar>(R.id.pb_payment))
        }
        val statusImage = requireView().findViewById<ImageView>(R.id.imgPaymentStatus)
        statusImage.setImageResource(imageId)
        val status = requireView().findViewById<TextView>(R.id.paymentStatus)
        status.text = paymentStatus
        val order = requireView().findViewById<TextView>(R.id.orderStatus)
        order.text = orderStatus
        val subMessage = requireView().findViewById<TextView>(R.id.subscriptionMessage)
        ViewUtils2.setSpannedText(subMessage, subscriptionMessage)

        val goBackButton = requireView().findViewById<MaterialButton>(R.id.btnGoBack)
        ViewUtils2.show(goBackButton)
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
