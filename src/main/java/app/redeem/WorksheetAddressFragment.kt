/*
 * Builds an order-summary screen for a worksheet product and passes the chosen product and
 * delivery address to the hosting activity through CheckoutListener. Product code, amount and name
 * come from the fragment arguments. Results from an activity-scoped AddressViewModel arrive
 * through the LiveData observers registered in onActivityCreated: product pricing, the saved
 * address list, add and edit results, coin updates and a time-limited discount. An eligible
 * discount lowers payableAmount and starts a one-second countdown on a Handler; when it reaches
 * zero, the full amount is restored. The visibility of bt_manage acts as the flag that an address
 * exists, and the deliver and manage clicks check it.
 */
package app.redeem

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.address.AddressViewModel
import app.address.adapter.AddressAdapter
import app.address.adapter.ResponseListener
import app.base2.ViewModelFragment
import app.contest.api.payload
import app.discount.DiscountResponse
import app.model.response.Address2
import app.model.response.detail.AddressDetail
import app.model.response.detail.ResponseDetail
import app.order.model.Product
import app.order.model.ProductWrapper
import app.user.response.UserResponse
import app.util.WebPageType
import app.util.getPreference
import app.util.hide
import app.util.isEmpty
import app.util.isNetworkAvailable
import app.util.setHtml
import app.util.setPreference
import app.util.show
import app.util.showToast
import app.util.textValue
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.register.WebRedirectActivity
import kotlinx.android.synthetic.main.fragment_worksheetaddress.*
import okhttp3.ResponseBody
import java.text.DecimalFormat
import java.util.ArrayList

class WorksheetAddressFragment : ViewModelFragment<AddressViewModel>() {

    override fun getLayout(): Int {
        return R.layout.fragment_worksheetaddress
    }

    override fun getMenu(): Int {
        return 0
    }

    /**
     * The host context must implement this, or onAttach throws. The deliver click calls
     * onOptionSelected with the loaded product, which is null if no product response has arrived,
     * and with the current addressId.
     */
    interface CheckoutListener {
        fun onOptionSelected(product: Product?, addressId: Int)
    }

    var productName:String=""
    var fullAddressText: String = ""
    /**
     * Stays 0 until an address list arrives. After that it holds the id of the last listed
     * address, or the one picked in the manage dialog.
     */
    var addressId: Int = 0
    /**
     * Holds the most recent add-address dialog, so the save observer can close it after a
     * successful add. The manage dialog uses its own local Dialog and never touches this field.
     */
    lateinit var dialog: Dialog
    /**
     * The same list instance is handed to every AddressAdapter. addressListObserver clears and
     * refills it in place, so the adapters keep seeing current data.
     */
    var addressList = ArrayList<AddressDetail>()
    lateinit var addressAdapter: AddressAdapter
    var productCode: String = ""
    var amountText: String = ""
    /**
     * Amount written into product.amount on deliver. It starts as amountText, becomes the
     * discounted figure with two decimals while a discount is running, and goes back to amountText
     * when the countdown ends.
     */
    var payableAmount: String = ""
    var product: Product? = null
    var listener: CheckoutListener? = null
    /**
     * timerHandler is non-null only while a countdown is scheduled. remainingSeconds is the number
     * of seconds still to show.
     */
    var timerHandler: Handler? = null
    var remainingSeconds: Int = 0
    /**
     * Handles the add-address result. It closes the add dialog and reloads the address list from
     * the server. The new address then shows up last, and addressListObserver selects it.
     */
    val saveResultObserver = object : Observer<ResponseBody> {
        override fun onChanged(result: ResponseBody?) {
            result?.let {
                showToast("Successfully saved")
                // dialog is lateinit and is set only by showAddNewAddressDialog; it is dismissed
                // only once that dialog has been created.
                if (this@WorksheetAddressFragment::dialog.isInitialized) dialog.dismiss()
                if (activity?.isNetworkAvailable()!!) {
                    mViewModel.getAddress(ProfilePrefs.getStudentId(activity!!).toString())

                } else {
                    isProcessing(false)
                    showMessage(R.string.err_no_internet)
                }
            }
        }
    }
    /**
     * Handles the edit-address result. It refreshes the adapter and reloads the list, so the
     * manage dialog and the displayed address pick up the change.
     */
    val updateResultObserver = object : Observer<ResponseBody> {
        override fun onChanged(result: ResponseBody?) {
            result?.let {
                showToast("Successfully saved")
                dialog.dismiss()
                addressAdapter!!.notifyDataSetChanged()
                if (activity?.isNetworkAvailable()!!) {
                    mViewModel.getAddress(ProfilePrefs.getStudentId(activity!!).toString())

                } else {
                    isProcessing(false)
                    showMessage(R.string.err_no_internet)
                }
            }
        }
    }
    /**
     * Parses the body as JSON. An OkHttp ResponseBody can be read only once, so string() is called
     * a single time. On STATUS "SUCCESS" it stores UpdatedCoin and UpdatedStar in the profile
     * preferences.
     */
    val coinsObserver = object : Observer<ResponseBody> {
        override fun onChanged(result: ResponseBody?) {
            result?.let {
                val jsonObject = org.json.JSONObject(result.string())
                if(jsonObject.optString("STATUS")=="SUCCESS"){
                    activity?.setPreference(
                        "preference::profile",
                        "prefKeyCoins",jsonObject.optString("UpdatedCoin"))
                    activity?.setPreference(
                        "preference::profile",
                        "prefKeyStars",jsonObject.optString("UpdatedStar"))
                }
            }
        }
    }

    /**
     * A non-empty list shows bt_manage and the address block, copies the entries into addressList,
     * and displays and selects the last entry. A null response is ignored. An empty or null
     * responseList hides bt_manage and opens the add dialog, which blocks deliver until an address
     * exists.
     */
    val addressListObserver = object : Observer<ResponseDetail?> {
        override fun onChanged(allAddressModel: ResponseDetail?) {
            if (allAddressModel != null) {
                if (allAddressModel.responseList != null && allAddressModel.responseList!!.size > 0) {
                    val btSave = bt_manage
                    btSave!!.visibility = View.VISIBLE
                    val llAddress = ll_address3
                    llAddress!!.show()
                    addressList?.clear()
                    addressList.addAll(allAddressModel.responseList!!)
                    // Joins six fields of the last entry with newlines. Example: name, street,
                    // state, PIN, phone and email become six lines, in that order.
                    fullAddressText = allAddressModel.responseList!!.last().fullName+"\n"+allAddressModel.responseList!!.last().streetAddress+"\n"+allAddressModel.responseList!!.last().state+"\n"+allAddressModel.responseList!!.last().pincode+"\n"+allAddressModel.responseList!!.last().deliveryContactNumber+"\n"+allAddressModel.responseList!!.last().email
                    addressId = allAddressModel.responseList!!.last().addressId
                    val autoCompleteText = tv_fulladdress1
                    autoCompleteText.text = fullAddressText
                } else {
                    showToast("You have not save any address. Please add address for smoothly delivery")
                    val btSave = bt_manage
                    // Setting GONE here is what makes the deliver and manage checks refuse to
                    // proceed.
                    btSave!!.visibility = View.GONE
                    showAddNewAddressDialog(getBaseActivity())
                }

            }
        }
    }

    /**
     * Every product response first triggers a reload of the address list. It then keeps the first
     * product for the deliver step and fills in the price details.
     */
    val productObserver = object : Observer<ProductWrapper?> {
        override fun onChanged(result: ProductWrapper?) {

            result?.let {

                if (activity?.isNetworkAvailable()!!) {
                    mViewModel.getAddress(ProfilePrefs.getStudentId(activity!!).toString())

                } else {
                    isProcessing(false)
                    showMessage(R.string.err_no_internet)
                }
                if (!result.responseList.isNullOrEmpty()) {
                    product = result.responseList!![0].product
                    // The price lines are written only when productDescription equals "Y",
                    // ignoring case.
                    if (result.responseList!![0].product.productDescription.equals("Y", true)) {
                        if (result.responseList!![0].product.productDescription.equals("Y", true)) {
                            val details = tv_productDetails
                            details.setHtml(
                                "Price: \u20b9" + String.format(
                                    "%.2f",
                                    amountText.toDouble()
                                ) + "<br />" + "Delivery: Free"
                            )
                            val amount = tv_productAmount
                            // Total adds both tax amounts to the base price. Example: amountText
                            // "100", gstAmount "9", cgstAmount "9" gives "Total: ₹118.00".
                            amount.text = "Total: \u20b9" + String.format(
                                "%.2f",
                                (amountText.toDouble() + result.responseList!![0].product.gstAmount.toDouble() + result.responseList!!.get(
                                    0
                                ).product.cgstAmount.toDouble())
                            )
                        } else {
                            val details = tv_productDetails
                            details.text =
                                "Price: \u20b9" + String.format(
                                    "%.2f",
                                    amountText.toDouble()
                                ) + "\n" + "Delivery: \u20b9" + result.responseList!![0].product.deliveryCharges
                            val amount = tv_productAmount
                            amount.text = "Total: \u20b9" + String.format(
                                "%.2f",
                                (amountText.toDouble() + result.responseList!![0].product.gstAmount.toDouble() + result.responseList!!.get(
                                    0
                                ).product.cgstAmount.toDouble()+result.responseList!!.get(
                                    0
                                ).product.deliveryCharges.toDouble())
                            )
                        }

                    }
                }


            }
        }
    }

    /**
     * Hides the progress bar on every response. Nothing else happens unless attributes.status is
     * exactly "success".
     */
    val paymentObserver = object : Observer<DiscountResponse?> {
        override fun onChanged(discountResponse: DiscountResponse?) {
            isProcessing(false)
            if (discountResponse?.attributes?.status == "success") {
                if (context!!.isNetworkAvailable()) {
                    val request = payload(productCode, ProfilePrefs.getStudentId(activity!!))
                    // sendTimeDiscount is sent only while prefKeyWorksheetDiscount is still "0".
                    // discountObserver sets it to "1", so later responses skip the call.
                    if (activity!!.getPreference("preference::profile", "prefKeyWorksheetDiscount", "0") == "0") {
                        mViewModel.sendTimeDiscount(request)
                    }
                } else {
                    showToast("Please check your internet connection")
                }

                if (discountResponse?.responseList?.productDiscount?.isEligible == "y") {
                    // Subtracts discount percent of productDiscount.price from amountText.
                    // Example: amountText "200", price "200", discount "10" gives 200 − 2 × 10 =
                    // 180, shown as "180.00".
                    val res = amountText.toDouble() -
                            discountResponse?.responseList?.productDiscount?.price!!.toDouble() / 100.0f *
                            discountResponse?.responseList?.productDiscount?.discount!!.toDouble()
                    val details = tv_productDetails
                    details.setHtml(
                        "Price: <strike>\u20b9" + String.format("%.2f", amountText.toDouble()) +
                                "</strike><br /> Special discount: " +
                                discountResponse?.responseList?.productDiscount?.discount!! +
                                "%<br />" + "Delivery: Free"
                    )
                    val amount = tv_productAmount
                    amount.text = "Total: \u20b9" + String.format("%.2f", res)
                    val price = tv_price
                    price.setHtml(getString(R.string.payment, String.format("%.2f", res)))
                    // From here until the countdown ends, deliver sends this discounted,
                    // two-decimal amount.
                    payableAmount = String.format("%.2f", res)

                    val timeLeft = discountResponse?.responseList?.productDiscount?.timeleft
                    val discountRate = discountResponse?.responseList?.productDiscount?.price!!
                    // Any running countdown is cancelled first, so only one countdownTask chain is
                    // ever posted. The first tick comes one second after posting.
                    cancelCountdown()
                    // timeleft must be present, because the !! throws on null.
                    remainingSeconds = timeLeft!!
                    val handler = Handler()
                    timerHandler = handler
                    handler.postDelayed(countdownTask, 1000)
                } else {
                    // No eligible discount: show the full amount everywhere, set payableAmount to
                    // it and hide the timer.
                    val amount = tv_price
                    amount!!.text = getString(R.string.payment, amountText)
                    payableAmount = amountText
                    val tvAmount = tv_productAmount
                    tvAmount.text = getString(R.string.payment, amountText)
                    val details = tv_productDetails
                    details.setHtml(
                        "Price:\u20b9" + String.format("%.2f", amountText.toDouble()) + "<br />" + "Delivery: Free"
                    )
                    val timerContent = tv_time
                    timerContent.hide()
                }
            }
        }
    }

    /**
     * Any emission sets the flag, including a null one, which stops further sendTimeDiscount
     * calls.
     */
    val discountObserver = object : Observer<UserResponse?> {
        override fun onChanged(discount: UserResponse?) {
            activity!!.setPreference(
                "preference::profile",
                "prefKeyWorksheetDiscount", "1"
            )

        }
    }

    /**
     * Each run lowers remainingSeconds by one, shows it and reposts itself through timerHandler.
     * After cancelCountdown nulls the handler, no repost happens. Example: starting at 2, the
     * screen shows 00:01, then 00:00, and on the next tick it restores the full price.
     */
    val countdownTask = object : Runnable {
        override fun run() {
            val seconds = remainingSeconds
            if (seconds > 0) {
                remainingSeconds = seconds - 1
                val timerTitle = tv_timetitle
                timerTitle!!.show()
                val timerContent = tv_time
                timerContent.text = formatTime(remainingSeconds)

                // Reposting goes through the field, not a captured handler, so cancelCountdown
                // stops the chain even mid-run.
                timerHandler?.postDelayed(this, 1000)

            } else {
                val timerTitle = tv_timetitle
                timerTitle.hide()
                val timerContent = tv_time
                timerContent.hide()
                // On expiry the undiscounted amount returns to tv_price, tv_productAmount, the
                // details text and payableAmount.
                val amount = tv_price
                amount!!.text = getString(R.string.payment, amountText)
                payableAmount = amountText
                val tvAmount = tv_productAmount
                tvAmount.text = getString(R.string.payment, amountText)
                val details = tv_productDetails
                details.setHtml(
                    "Price:\u20b9" + String.format("%.2f", amountText.toDouble()) + "<br />" + "Delivery: Free"
                )
                cancelCountdown()
            }
        }
    }

    override fun isProcessing(isLoading: Boolean) {
        if (isLoading) {
            pb_workshet.show()
        } else {
            pb_workshet.hide()
        }
    }

    /**
     * mViewModel must already be set by onCreate. LiveData delivers its current value to a newly
     * active observer. Results left in the shared view model from earlier use can therefore fire
     * again here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeData(mViewModel.addResult, saveResultObserver)
        observeData(mViewModel.editResult, updateResultObserver)
        observeData(mViewModel.statusResult, coinsObserver)
        observeData(mViewModel.addressResult, addressListObserver)
        observeData(mViewModel.userInfo, productObserver)
        observeData(mViewModel.prizeResult, paymentObserver)
        observeData(mViewModel.outcomeResult, discountObserver)
    }

    // Removes the observer first so it is never registered twice.
    private fun <T> observeData(liveData: LiveData<T>, observer: Observer<in T>) {
        liveData.removeObserver(observer)
        liveData.observe(this, observer)
    }

    /**
     * Fails fast with a RuntimeException when the host does not implement CheckoutListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        when (context) {
            is CheckoutListener -> listener = context
            else -> throw RuntimeException("$context must implement OnWorksheetOptionSelectedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // Scoping the view model to the activity shares its LiveData with every fragment that
            // asks the same activity for it.
            mViewModel = ViewModelProviders.of(it).get(AddressViewModel::class.java)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument becomes the text "null" through toString() on a null String.
        productCode = arguments?.getString("product_code").toString()
        amountText = arguments?.getString("amount").toString()
        productName = arguments?.getString("product_name").toString()

        if (activity?.isNetworkAvailable()!!) {
            // Requests the product. Its observer then requests the address list, so addresses load
            // after product info.
            mViewModel.getUserInfo(productCode)

        } else {
            isProcessing(false)
            showMessage(R.string.err_no_internet)
        }

        tv_addNewAddress1!!.setOnClickListener {
            showAddNewAddressDialog(getBaseActivity())
        }
        val etAmount = tv_price
        // Shows the raw amount without formatting until the discount response replaces it.
        etAmount!!.text = "\u20b9" + amountText
        payableAmount = amountText

        bt_manage!!.setOnClickListener {

            if (bt_manage!!.visibility == View.VISIBLE) {
                val baseactivty = getBaseActivity()
                val fulladdress = tv_fulladdress1!!
                showManageAddressDialog(baseactivty, fulladdress)
            } else {
                showToast("We have not detect any address for this order.Please add your valid address")
            }

        }

        tv_change1!!.setOnClickListener {
            val baseactivty = getBaseActivity()
            val fulladdress = tv_fulladdress1!!
            showManageAddressDialog(baseactivty, fulladdress)
        }


        // Proceeds only when an address list has made bt_manage visible. It copies payableAmount
        // and productName into product before notifying the host.
        tv_deliver!!.setOnClickListener {
            if (bt_manage!!.visibility == View.VISIBLE) {
                product?.let {
                    product!!.amount = payableAmount.toDouble()

                }
                product?.let {
                    product!!.productName = productName

                }
                setTitle("Payment Status")
                listener?.onOptionSelected(product, addressId)

            } else {
                showToast("We have not detect any address.Please add your valid address")
            }

        }
        val et_refund = tv_refund
        val builder = SpannableStringBuilder()
        val ul = UnderlineSpan()
        val start = builder.length
        // The span covers only the appended phrase, so any text already in tv_refund stays without
        // an underline.
        builder.append("Return & Cancellation policy")
        builder.setSpan(ul, start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        et_refund!!.append(
            builder

        )
        // Opens the refund policy page in WebRedirectActivity. It does nothing if the fragment has
        // no context.
        tv_refund!!.setOnClickListener {
            context?.let {
                it.startActivity(
                    WebRedirectActivity.createIntent(
                        it,
                        WebPageType.REFUND_POLICY
                    )
                )
            }
        }

    }

    override fun showMessage(message: Int) {
        showToast(message)
    }

    /**
     * Shows the address list in a dialog nearly the size of the screen. It creates a new
     * AddressAdapter over the shared addressList and passes it productAddress and the current
     * addressId. Tapping an item sets addressId and closes the dialog. Save applies the adapter's
     * selection.
     */
    private fun showManageAddressDialog(activity: Activity, productAddress: TextView) {
        val dialog = Dialog(activity)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.dialog_subscriptionplan)
        // Example: 1080 px wide times 0.99 gives 1069.2, truncated to 1069.
        var width = (resources.displayMetrics.widthPixels * 0.99).toInt()
        var height = (resources.displayMetrics.heightPixels * 0.99).toInt()
        dialog!!.setContentView(R.layout.manageaddress)
        dialog!!.window?.setLayout(width, height)
        dialog!!.setCanceledOnTouchOutside(false)
        val img_cancel: ImageView = dialog!!.findViewById(R.id.imv_close1)
        img_cancel.setOnClickListener {
            dialog.dismiss()
        }
        val rv_subscriptionplan: RecyclerView = dialog!!.findViewById(R.id.rv_addresslist)
        val btSave = dialog!!.findViewById<Button>(R.id.bt_save)
        btSave!!.setOnClickListener {
            // A selectedAddressId of 0 means nothing was picked, so the current addressId is kept.
            if (addressAdapter.selectedAddressId != 0) addressId = addressAdapter.selectedAddressId
            dialog.dismiss()
        }

        rv_subscriptionplan.setHasFixedSize(true)
        val itemAnimator: RecyclerView.ItemAnimator = DefaultItemAnimator()
        rv_subscriptionplan.setItemAnimator(itemAnimator)
        rv_subscriptionplan.setLayoutManager(LinearLayoutManager(activity))

        addressAdapter = AddressAdapter(context!!, addressList,
            object : ResponseListener {
                override fun onResponse(addressModel: AddressDetail, message: String, position: Int) {
                    addressId = addressModel.addressId
                    dialog!!.dismiss()

                }
            }, productAddress, addressId)
        rv_subscriptionplan!!.adapter = addressAdapter
        dialog!!.show()
    }

    /**
     * Stores the dialog in the field so saveResultObserver can dismiss it. Save calls saveAddress
     * in "save" mode with id 0. The dialog stays open until the add result arrives.
     */
    fun showAddNewAddressDialog(activity: Activity) {
        dialog = Dialog(activity)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        var width = (resources.displayMetrics.widthPixels * 0.99).toInt()
        var height = (resources.displayMetrics.heightPixels * 0.99).toInt()


        dialog!!.setContentView(R.layout.addnewaddress)
        dialog!!.window?.setLayout(width, height)
        dialog!!.setCanceledOnTouchOutside(false)
        val img_cancel: ImageView = dialog!!.findViewById(R.id.imv_close)
        val btSave: Button = dialog!!.findViewById(R.id.bt_save)
        img_cancel.setOnClickListener {
            dialog.dismiss()
        }
        val et_fullname = dialog!!.findViewById<View>(R.id.txtFullName) as TextView
        val et_mobile = dialog!!.findViewById<View>(R.id.txtMobileNumber) as TextView
        val et_email = dialog!!.findViewById<View>(R.id.txtEmailAddress) as TextView
        val et_alternateMobile = dialog!!.findViewById<View>(R.id.txtAlternateMobile) as TextView
        val et_houseNO = dialog!!.findViewById<View>(R.id.txtHouseNo) as TextView
        val et_landmark = dialog!!.findViewById<View>(R.id.txtLandMark) as TextView
        val et_locality = dialog!!.findViewById<View>(R.id.txtLocality) as TextView
        val et_pincode = dialog!!.findViewById<View>(R.id.txtPinCode) as TextView
        val et_city = dialog!!.findViewById<View>(R.id.txtCity) as TextView
        val et_country = dialog!!.findViewById<View>(R.id.txtCountry) as TextView
        btSave.setOnClickListener {
            saveAddress(
                et_fullname,
                et_mobile,
                et_email,
                et_alternateMobile,
                et_houseNO,
                et_landmark,
                et_locality,
                et_pincode,
                et_city,
                et_country,
                "save",
                0, dialog,

                )
        }

        dialog!!.show()
    }

    /**
     * Returns at the first field for which isEmpty reports true, checking in the order written.
     * The exact string "save" builds a new Address2 with id 0 and calls addAddress. Any other
     * string edits the given addressId, closing the passed dialog before editAddress. With no
     * network, nothing is sent and an error toast appears.
     */
    internal fun saveAddress(
        et_fullname: TextView,
        et_mobile: TextView,
        et_email: TextView,
        et_alternateMobile: TextView,
        et_houseNO: TextView,
        et_landmark: TextView,
        et_locality: TextView,
        et_pincode: TextView,
        et_country: TextView,
        et_state: TextView,
        btSave: String,
        addressId: Int, dialog: Dialog
    ) {
        if (et_fullname.isEmpty(R.string.err_no_fullname)) return
        if (et_mobile.isEmpty(R.string.err_no_mobile)) return
        if (et_email.isEmpty(R.string.err_no_email)) return
        if (et_alternateMobile.isEmpty(R.string.err_no_pincode)) return
        if (et_locality.isEmpty(R.string.err_no_locality)) return
        if (et_pincode.isEmpty(R.string.err_no_city)) return
        if (et_country.isEmpty(R.string.err_no_state)) return

        if (btSave.equals("save")) {
            val request = Address2()
            request.addressId = 0
            request.deleteFlag = 0
            request.deliveryContactNumber = et_mobile.textValue()
            request.email = et_email.textValue()
            // Timestamp in epoch milliseconds at the moment of saving.
            request.lastupdatedTS = System.currentTimeMillis()
            request.institutionUserId = ProfilePrefs.getStudentId(activity!!)
            request.fullName = et_fullname.textValue()
            request.lastupdatedID = 1
            // The add-address dialog passes its PIN code field as et_pincode.
            request.pincode = et_pincode.textValue()
            request.state = et_country.textValue()
            request.streetAddress = et_locality.textValue()
            if (activity?.isNetworkAvailable()!!) {
                mViewModel.addAddress(request)

            } else {
                isProcessing(false)
                showMessage(R.string.err_no_internet)
            }
        } else {
            val request = Address2()
            request.addressId = addressId
            request.deleteFlag = 0
            request.deliveryContactNumber = et_mobile.textValue()
            request.email = et_email.textValue()
            request.lastupdatedTS = System.currentTimeMillis()
            request.institutionUserId = ProfilePrefs.getStudentId(activity!!)
            request.fullName = et_fullname.textValue()
            request.lastupdatedID = 1
            // EditAddressClickListener passes its PIN code field in the et_alternateMobile place.
            request.pincode = et_alternateMobile.textValue()
            request.state = et_country.textValue()
            request.streetAddress = et_locality.textValue()
            if (activity?.isNetworkAvailable()!!) {
                // In edit mode the dialog closes as soon as the request is sent, unlike add mode,
                // which waits for the result.
                dialog.dismiss()
                mViewModel.editAddress(request)

            } else {
                isProcessing(false)
                showMessage(R.string.err_no_internet)
            }
        }


    }

    /**
     * Stops the countdown so countdownTask does not keep touching views after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelCountdown()
    }

    /**
     * Drops the host reference, so deliver clicks after detach notify no one.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Requests the discount state on every start, so returning to the screen refreshes the price
     * and countdown.
     */
    override fun onStart() {
        super.onStart()
        hideHeaderAppIcon()
        setTitle("Order Summary")
        if (context!!.isNetworkAvailable()) {
            Log.e("Entry","get")
            mViewModel.getOutcome(ProfilePrefs.getStudentId(activity!!).toString(), productCode)
        } else {
            showToast("Please check your internet connection")
        }
    }

    // Formats the remaining seconds as mm:ss, or hh:mm:ss when at least an hour is left.
    private fun formatTime(seconds: Int): String {
        val format = DecimalFormat("00")
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05". 125
        // seconds gives "02:05".
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val secs = seconds % 60
        return if (hours == 0) {
            format.format(minutes) + ":" + format.format(secs)
        } else {
            format.format(hours) + ":" + format.format(minutes) + ":" + format.format(secs)
        }
    }

    /**
     * Removes any pending countdownTask and clears the handler. When no countdown is running,
     * timerHandler is already null and only the assignment runs.
     */
    fun cancelCountdown() {
        timerHandler?.run {
            removeCallbacks(countdownTask)
        }
        timerHandler = null
    }
}
