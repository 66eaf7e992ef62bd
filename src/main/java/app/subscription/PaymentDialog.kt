/*
 * Bottom sheet that lets the user pick coupon or gateway payment for a Dashboard product passed in
 * its arguments, then reports the choice to the host activity through
 * OnPaymentModeSelectedListener and dismisses itself. For the contest product, onStart asks
 * ContestViewModel for a time discount. discountObserver then rewrites the shown price, posts the
 * discount start once, and starts a one-second Handler countdown. timerTask, stopTimer and the
 * gateway click share handler, secondsRemaining, discountedPrice and productPrice. A non-null
 * handler means the countdown is live, so the discounted price goes to the listener.
 */
package app.subscription

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.core.text.scale
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.activity.model3.Dashboard
import app.base2.ViewModelBottomSheet
import app.contest.api.ContestViewModel
import app.contest.api.payload
import app.discount.DiscountResponse
import app.user.response.UserResponse
import app.util.ViewUtils2
import app.util.hide
import app.util.isNetworkAvailable
import app.util.setHtml
import app.util.show
import app.util.showToast
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.bottom_dialog.*
import java.text.DecimalFormat

class PaymentDialog : ViewModelBottomSheet<ContestViewModel>() {
    private lateinit var mProduct: Dashboard
    private var listener: OnPaymentModeSelectedListener? = null
    /**
     * Seconds left in the discount window, taken from the response's timeleft and lowered by one
     * on each timerTask run.
     */
    private var secondsRemaining: Int = 0
    /**
     * Non-null only while a countdown is scheduled; the gateway click reads this as the sign that
     * the discount still applies.
     */
    private var handler: Handler? = null
    private var discountedPrice: String = ""
    private var productPrice: String = ""

    override fun isProcessing(bool: Boolean) {
        if (bool) show(progressPayment)
        else hide(progressPayment)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing keeps a single registration of each observer if this runs
        // again on the same instance.
        mViewModel.timeDiscount.removeObserver(discountObserver)
        mViewModel.timeDiscount.observe(this, discountObserver)

        mViewModel.postTimeResult.removeObserver(successObserver)
        mViewModel.postTimeResult.observe(this, successObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The hosting context must implement the listener, otherwise attaching fails with a
        // RuntimeException.
        if (context is OnPaymentModeSelectedListener)
            listener = context
        else throw RuntimeException("$context must implement OnPaymentModeSelectedListener")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The product must come from newInstance's arguments; a missing bundle throws here, and a
        // missing parcelable fails on the non-null assertion.
        mProduct = (arguments ?: throw RuntimeException("Invalid product detail"))
                .getParcelable("dashboard_product")!!
        Log.e("First", mProduct.price)
        // mViewModel is set here, before onActivityCreated observes its LiveData.
        mViewModel = ViewModelProviders.of(this).get(ContestViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_dialog, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending timerTask so the countdown does not touch views after destruction.
        stopTimer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Only the contest product asks for a discount, and it does so on every onStart, so each
        // time the sheet becomes visible a new response is delivered to discountObserver.
        if (mProduct.productDesc.contains("young ruskin bond", true)) {
            if (isNetworkAvailable(context!!)) {
                Log.e("Entry", "get")

                mViewModel.getTimeDiscount(
                        ProfilePrefs.getStudentId(activity!!),
                        SubscriptionManager.ProductCode.YOUNG_RUSKIN_BOND_CONTEST.code
                )
            } else showToast(this, "Please check your internet connection")

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        paymentTitle.apply {
            // Description on the first line, product name below it in a smaller size
            text = buildSpannedString {
                append(mProduct.desc)
                append("\n")
                scale(0.7f) {
                    append(mProduct.productDesc)
                }
            }

            cardPayment.text =
                getString(R.string.temp_payment, mProduct.price)

        }
        applyCoupon.setCompoundDrawablesWithIntrinsicBounds(
            ViewUtils2.getTintedDrawable(context!!, com.brasaren.myelsalib.R.color.colorAccent2, com.brasaren.myelsalib.R.drawable.ic_coupon_white_24dp), null, null, null
        )

        applyCoupon.setOnClickListener {
            // The coupon choice passes the product with whatever price it currently holds.
            listener?.onPaymentModeSelected("payment_mode_coupon", mProduct)
            dismiss()
        }

        cardPayment.setCompoundDrawablesWithIntrinsicBounds(
            ViewUtils2.getTintedDrawable(context!!, com.brasaren.myelsalib.R.color.colorAccent2, com.brasaren.myelsalib.R.drawable.ic_card_payment_white_24dp), null, null, null
        )

        if (!mProduct.productDesc.contains("young ruskin bond", true)) {
            cardPayment.text =
                getString(R.string.temp_payment, mProduct.price)
        }

        cardPayment.setOnClickListener {
            // While the countdown runs, the discounted price applies
            if (mProduct.productDesc.contains("young ruskin bond", true)) {
                // The discounted price is sent only while the countdown runs; after expiry,
                // timerTask has already restored productPrice and cleared handler.
                if (handler != null) {
                    mProduct.price = discountedPrice
                }
            }
            listener?.onPaymentModeSelected("payment_mode_gateway", mProduct)
            dismiss()
        }

    }

    private val discountObserver = Observer<DiscountResponse> {
        isProcessing(false)

        if (it?.attributes?.status == "success") {
            if (isNetworkAvailable(context!!)) {
                val request = payload(
                    SubscriptionManager.ProductCode.YOUNG_RUSKIN_BOND_CONTEST.code,
                    ProfilePrefs.getStudentId(activity!!)
                )
                // A stored "0" (also the default when unset) means the discount start was not yet
                // posted; successObserver writes "1", so later responses skip the post.
                if (ViewUtils2.getPreference(
                        activity!!, "preference::profile", "prefKeyYoungRuskinDiscount", "0"
                    ) == "0"
                ) {
                    if (activity?.let { currentActivity -> isNetworkAvailable(currentActivity) }!!)
                        mViewModel.postTimeDiscount(request)
                    else showToast(this, "Please check your internet connection")
                }
            } else showToast(this, "Please check your internet connection")


            val responseList = it?.responseList
            val productDiscount = responseList?.productDiscount
            productPrice = productDiscount?.price.toString()
            // The undiscounted price from the response replaces the product price before
            // eligibility is checked, so both branches start from it.
            mProduct.price = productPrice

            if (productDiscount?.isEligible == "y") {
                Log.e("price", mProduct.price)
                val price = productDiscount.price!!
                // The percentage is taken off the full price; price "500" with discount "20" gives
                // 500 − 5 × 20 = 400, stored as "400.00".
                discountedPrice = String.format(
                    "%.2f",
                    ((price.toDouble()) - (price.toDouble() / 100) * productDiscount.discount!!.toDouble())
                )

                // Shows the discounted price, the original struck through in red, and the percent
                // off.
                val text: CharSequence =
                    "<font size=\"10\">" + String.format(
                        "%.2f",
                        ((price.toDouble()) - (price.toDouble() / 100) * productDiscount.discount!!.toDouble())
                    ) + "</font>" + "     <font color = 'red'><strike>" + price + "</strike> </font>" + "  <font color = '#4A148C'>(" + productDiscount.discount + "% off)</font>"

                cardPayment.setHtml(getString(R.string.temp_payment, text))
                val intMinutes = productDiscount.timeleft
                // Clearing any earlier countdown first means a repeated response does not leave
                // two chains of timerTask posting.
                stopTimer()
                secondsRemaining = intMinutes!!
                handler = Handler()
                handler!!.postDelayed(timerTask, 1000)
            } else {
                mProduct.price = productPrice
                cardPayment.text =
                    getString(R.string.temp_payment, mProduct.price)
                // The countdown label is hidden when the user is not eligible.
                hide(tv_time)
            }
        }
    }

    // Counts the discount time down once per second, then restores the regular price
    private val timerTask: Runnable by lazy { Runnable {
        // Each run removes one second and formats the rest; 3725 becomes 3724, shown as
        // "01:02:04", while 125 becomes 124, shown as "02:04" with hours dropped.
        if (secondsRemaining > 0) {

            secondsRemaining--
            tv_time.text = run {
                val df = DecimalFormat("00")
                val hours: Int = secondsRemaining / 3600
                val minutes: Int = (secondsRemaining % 3600) / 60
                val seconds: Int = secondsRemaining % 60

                if(hours == 0) df.format(minutes) + ":" + df.format(seconds)
                else  df.format(hours) + ":" + df.format(minutes) + ":" + df.format(seconds)

            }

            // The task reposts itself, and the safe call ends the chain once stopTimer has nulled
            // handler.
            handler?.postDelayed(timerTask, 1000)
        } else {
            // On expiry the full price comes back on the button, and stopTimer clears handler so a
            // later gateway click sends productPrice.
            hide(tv_time)
            mProduct.price = productPrice
            cardPayment.text =
                getString(R.string.temp_payment, mProduct.price)

            stopTimer()
        }
    } }

    /**
     * Removing callbacks drops a queued tick, and nulling handler is what the gateway click
     * checks.
     */
    private fun stopTimer() {
        handler?.removeCallbacks(timerTask)
        handler = null
    }

    private val successObserver = Observer<UserResponse> {
        // Storing "1" after a successful post stops discountObserver from posting the discount
        // start again.
        Log.e("Suceess", "Suceess")
        ViewUtils2.setPreference(
            activity!!, "preference::profile", "prefKeyYoungRuskinDiscount", "1"
        )
    }

    interface OnPaymentModeSelectedListener {
        fun onPaymentModeSelected(paymentMode: String, product: Dashboard)
    }

    companion object {

        /**
         * Puts the product under the key that onCreate reads; building the dialog without these
         * arguments makes onCreate throw.
         */
        fun newInstance(dashboard: Dashboard) = PaymentDialog().apply {
            arguments = bundleOf(
                "dashboard_product" to dashboard
            )
        }
    }

}
