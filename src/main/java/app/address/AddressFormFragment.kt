/*
 * Shows a redeemable item passed in through the fragment arguments, lets the user add, edit or
 * pick a delivery address, and places the redeem order for the chosen address. Data flows through
 * the activity-scoped AddressViewModel. onCreate must obtain mViewModel before onActivityCreated
 * attaches observers to addResult, editResult, statusResult and addressResult, and onViewCreated
 * starts the first address fetch. The address-list observer fills the shared addressList and
 * selectedAddressId, which the manage dialog's adapter and the deliver button then read. Add and
 * edit results trigger a fresh fetch, while a successful redeem status stores the updated coins
 * and stars and shows a delivery dialog.
 */
package app.address

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.address.adapter.AddressAdapter
import app.base2.ViewModelFragment
import app.model.response.Address2
import app.model.response.RedeemRequest
import app.model.response.detail.AddressDetail
import app.model.response.detail.ResponseDetail
import app.util.ViewUtils2
import app.util.addTo
import app.util.applySchedulers
import app.util.isEmpty
import app.util.isNetworkAvailable
import app.util.showToast
import app.util.textValue
import com.brasaren.vpsjangipur.R
import okhttp3.ResponseBody
import org.json.JSONObject
import com.bumptech.glide.Glide

class AddressFormFragment : ViewModelFragment<AddressViewModel>() {

    /**
     * Holds the most recent add-address dialog. Only showAddDialog assigns it, so the add and edit
     * observers check isInitialized before dismissing it.
     */
    lateinit var dialog: Dialog

    private lateinit var addressAdapter: AddressAdapter

    /**
     * Six-line summary of the current address shown in tv_fulladdress, rebuilt from the last entry
     * of each fetched list.
     */
    private var fullAddress = ""

    /**
     * Kept as one list object that is cleared and refilled on each fetch, and handed to every
     * AddressAdapter that showManageDialog builds.
     */
    private val addressList = arrayListOf<AddressDetail>()

    /**
     * Address id sent with the redeem request. It is 0 until a fetch returns addresses, and the
     * manage dialog replaces it only with a nonzero choice.
     */
    private var selectedAddressId = 0

    /**
     * The statusResult value present before this fragment observes it. A redeem result left in the
     * activity-scoped ViewModel by an earlier fragment is replayed on observe and must not show
     * the delivery dialog again.
     */
    private var staleStatus: ResponseBody? = null

    /**
     * Routes each result to the branch chosen by kind and calls back into owner. A kind outside 0
     * to 2 matches no branch and does nothing.
     */
    private class ResultObserver(
        private val kind: Int,
        private val owner: AddressFormFragment
    ) : Observer<ResponseBody> {
        // Shared observer for the add (0), edit (1) and delivery status (2) results
        override fun onChanged(t: ResponseBody?) {
            when (kind) {
                0 -> {
                    t ?: return
                    owner.showToast("Successfully saved")
                    if (owner::dialog.isInitialized) owner.dialog.dismiss()
                    // A null activity throws NullPointerException here instead of being treated as
                    // offline. With a network, the list is fetched again so the new entry arrives
                    // through addressListObserver.
                    if (owner.activity?.isNetworkAvailable() ?: throw NullPointerException())
                        owner.mViewModel.getAddress(ProfilePrefs.getStudentId(owner.activity!!).toString())
                    else
                        owner.showMessage(R.string.err_no_internet)
                }
                2 -> {
                    t ?: return
                    // Compared by identity, so only the exact body object captured in
                    // onActivityCreated is skipped. A new body from a later redeem passes even if
                    // its content is the same.
                    if (t === owner.staleStatus) return
                    // string() reads the whole body stream, which OkHttp allows only once per
                    // body, so each body must reach this line at most once.
                    val JSO = JSONObject(t.string())
                    // Coins and stars are stored, and the delivery dialog below is shown, only on
                    // SUCCESS.
                    if (JSO.optString("STATUS") == "SUCCESS") {
                        // optString yields an empty string when a key is absent, so a SUCCESS
                        // reply without UpdatedCoin or UpdatedStar stores empty values.
                        owner.activity?.let { ViewUtils2.setPreference(it,
                            "preference::profile",
                            "prefKeyCoins",
                            JSO.optString("UpdatedCoin")
                        ) }
                        owner.activity?.let { ViewUtils2.setPreference(it,
                            "preference::profile",
                            "prefKeyStars",
                            JSO.optString("UpdatedStar")
                        ) }
                    } else return
                    val activity = owner.requireActivity()
                    // Built anew on each successful status and never stored, so it stays separate
                    // from the add dialog held in the dialog field.
                    val dialog = Dialog(activity)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setCanceledOnTouchOutside(false)
                    val width = owner.resources.displayMetrics.widthPixels
                    val height = owner.resources.displayMetrics.heightPixels
                    dialog.setContentView(R.layout.custom_dialogdelivery)
                    val imv_close: ImageView = dialog.findViewById(R.id.imv_close)
                    imv_close.setOnClickListener(FinishAndDismissListener(activity, dialog))
                    val imv_medal: ImageView = dialog.findViewById(R.id.imv_medal)
                    imv_medal.also {
                        // Plays the delivery animation from a raw resource as a GIF in the medal
                        // image.
                        Glide.with(activity as Activity).asGif().load(R.raw.delivery).into(it)
                    }
                    val txtMessage: TextView = dialog.findViewById(R.id.txtMessage)
                    txtMessage.visibility = View.VISIBLE
                    txtMessage.text =
                        "Order Placed Successfully \n Delivery by : Between 2 Weeks \n Please check the mail for further details."
                    dialog.show()
                }
                1 -> {
                    t ?: return
                    owner.showToast("Successfully saved")
                    if (owner::dialog.isInitialized) owner.dialog.dismiss()
                    // addressAdapter is lateinit and is set only in showManageDialog, which a
                    // result replayed to a new fragment has not opened.
                    if (owner::addressAdapter.isInitialized) owner.addressAdapter.notifyDataSetChanged()
                    // Refetches so the edited values reach addressList and tv_fulladdress through
                    // addressListObserver.
                    if (owner.activity?.isNetworkAvailable() ?: throw NullPointerException())
                        owner.mViewModel.getAddress(ProfilePrefs.getStudentId(owner.activity!!).toString())
                    else
                        owner.showMessage(R.string.err_no_internet)
                }
            }
        }
    }


    private val saveObserver = ResultObserver(0, this)
    private val updateObserver = ResultObserver(1, this)
    private val coinsObserver = ResultObserver(2, this)

    /**
     * Runs for each addressResult value and skips a null one. A non-empty list selects its last
     * entry, while an empty or null list hides the address panel and opens the add dialog at once.
     */
    private val addressListObserver = Observer<ResponseDetail> {
        it ?: return@Observer
        if (!it.responseList.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_address2).visibility = View.VISIBLE
            addressList.apply {
                clear()
                addAll(it.responseList)
            }
            // Example: a last entry with fullName A, streetAddress B, state C, pincode D, contact
            // E and email F gives the six lines A, B, C, D, E, F. A null field shows as the text
            // null.
            fullAddress =
                    "${it.responseList[it.responseList.size - 1].fullName}" + "\n" +
                    "${it.responseList[it.responseList.size - 1].streetAddress}" + "\n" +
                    "${it.responseList[it.responseList.size - 1].state}" + "\n" +
                    "${it.responseList[it.responseList.size - 1].pincode}" + "\n" +
                    "${it.responseList[it.responseList.size - 1].deliveryContactNumber}" + "\n" +
                    it.responseList[it.responseList.size - 1].email
            // Every fetch resets the delivery address to the last entry, overriding a choice made
            // earlier in the manage dialog.
            selectedAddressId = it.responseList[it.responseList.size - 1].addressId
            requireView().findViewById<TextView>(R.id.tv_fulladdress).text = fullAddress
        }else{
            showToast("You have not save any address. Please add address for smoothly delivery")
            requireView().findViewById<LinearLayout>(R.id.ll_address2).visibility = View.GONE
            showAddDialog(requireActivity())
        }
    }

    /**
     * Each observer is removed before it is observed again, so a repeated onActivityCreated on the
     * same fragment leaves one registration per LiveData.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.addResult.removeObserver(saveObserver)
        mViewModel.addResult.observe(this, saveObserver)
        mViewModel.editResult.removeObserver(updateObserver)
        mViewModel.editResult.observe(this, updateObserver)
        mViewModel.statusResult.removeObserver(coinsObserver)
        // Must be read before observe, because observing delivers the value already stored, which
        // coinsObserver then compares against this one.
        staleStatus = mViewModel.statusResult.value
        mViewModel.statusResult.observe(this, coinsObserver)
        mViewModel.addressResult.removeObserver(addressListObserver)
        mViewModel.addressResult.observe(this, addressListObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the ViewModel and its LiveData values outlive this fragment
        // and are shared with other fragments of the same activity.
        activity?.run { mViewModel = ViewModelProviders.of(this).get(AddressViewModel::class.java) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments fill the item header. Coins, stars and Id are read from them again when
        // the order is placed.
        Glide.with(activity!!)
            .load(arguments?.getString("path"))
            .into(requireView().findViewById<ImageView>(R.id.imv_items))
        requireView().findViewById<TextView>(R.id.tv_itemnames).text = arguments?.getString("name")
        requireView().findViewById<TextView>(R.id.tv_itemcoin).text = arguments?.getString("coins")
        requireView().findViewById<TextView>(R.id.tv_itemStar).text = arguments?.getString("stars")
        val animation = AnimationUtils.loadAnimation(activity, R.anim.buttomup)
        requireView().findViewById<LinearLayout>(R.id.ll_address).startAnimation(animation)
        // The first fetch. Its result drives addressListObserver, which either fills the panel or
        // opens the add dialog.
        if (activity?.isNetworkAvailable() ?: throw NullPointerException())
            mViewModel.getAddress(ProfilePrefs.getStudentId(activity!!).toString())
        else
            showMessage(R.string.err_no_internet)
        requireView().findViewById<TextView>(R.id.tv_addNewAddress).setOnClickListener {
            showAddDialog(requireActivity())
        }
        requireView().findViewById<Button>(R.id.bt_manageAddress).setOnClickListener {
            // Opens the manage dialog only while the address panel is shown. The tv_change
            // listener below opens it without that check.
            if (requireView().findViewById<LinearLayout>(R.id.ll_address2).isVisible)
                showManageDialog(requireActivity(), requireView().findViewById(R.id.tv_fulladdress))
        }
        requireView().findViewById<TextView>(R.id.tv_change).setOnClickListener {
            showManageDialog(requireActivity(), requireView().findViewById(R.id.tv_fulladdress))
        }
        requireView().findViewById<Button>(R.id.bt_deliver).setOnClickListener {
            // The panel is visible only after a fetch returned at least one address, which keeps
            // selectedAddressId from being 0 here.
            if (requireView().findViewById<LinearLayout>(R.id.ll_address2).isVisible) {
                val modal = RedeemRequest().apply {
                    addressId = selectedAddressId
                    coins = arguments?.getString("coins")
                    stars = arguments?.getString("stars")
                    iNSTITUTIONUSERID = ProfilePrefs.getInstitutionUserId(activity!!)
                    redeemId = arguments?.getString("Id")
                    medel = "0"
                }
                if (activity?.isNetworkAvailable() ?: throw NullPointerException()) {
                    // Loading is switched on before the call. Success and error go to
                    // AddAddressSuccessConsumer and AddAddressErrorConsumer, both given the
                    // ViewModel.
                    mViewModel.setLoading(true)
                    mViewModel.contestService.redeem(modal)
                        .applySchedulers(mViewModel.schedulerProvider)
                        .subscribe(
                            AddAddressSuccessConsumer<ResponseBody>(mViewModel),
                            AddAddressErrorConsumer<Throwable>(mViewModel)
                        )
                        .addTo(mViewModel.disposables)
                } else
                    showMessage(R.string.err_no_internet)
            } else {
                showToast("We have not detect any address for deliver this order.Please add your valid address")
            }
        }
    }

    override fun getLayout() = R.layout.fragment_redemptionrequestaddress

    override fun getMenu(): Int {
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isProcessing(isLoading: Boolean) {

    }

    /**
     * Resource messages from this fragment and its base class are shown as toasts.
     */
    override fun showMessage(message: Int) {
        showToast(message)
    }

    /**
     * Assigns the dialog field, replacing any earlier add dialog, and passes flag "save" with
     * addressId 0 so that saveAddress builds a new entry.
     */
    fun showAddDialog(activity: Activity) {
        dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Example: on a 1080 by 2340 pixel screen the dialog is 972 wide (1080 × 0.90) and 2316
        // high (2340 × 0.99, truncated by toInt).
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.99).toInt()
        dialog.setContentView(R.layout.addnewaddress)
        dialog.window?.setLayout(width, height)
        dialog.setCanceledOnTouchOutside(false)
        val imv_close: ImageView = dialog.findViewById(R.id.imv_close)
        val buttonProceed: Button = dialog.findViewById(R.id.bt_save)
        imv_close.setOnClickListener {
            dialog.dismiss()
        }
        val txtFullName: TextView = dialog.findViewById(R.id.txtFullName)
        val txtMobileNumber: TextView = dialog.findViewById(R.id.txtMobileNumber)
        val txtEmailAddress: TextView = dialog.findViewById(R.id.txtEmailAddress)
        val txtPinCode: TextView = dialog.findViewById(R.id.txtPinCode)
        val txtHouseNo: TextView = dialog.findViewById(R.id.txtHouseNo)
        val txtLandMark: TextView = dialog.findViewById(R.id.txtLandMark)
        val txtLocality: TextView = dialog.findViewById(R.id.txtLocality)
        val txtCity: TextView = dialog.findViewById(R.id.txtCity)
        val txtState: TextView = dialog.findViewById(R.id.txtState)
        val txtCountry: TextView = dialog.findViewById(R.id.txtCountry)
        buttonProceed.setOnClickListener {
            saveAddress(
                txtFullName,
                txtMobileNumber,
                txtEmailAddress,
                txtPinCode,
                txtHouseNo,
                txtLandMark,
                txtLocality,
                txtCity,
                txtState,
                txtCountry,
                "save",
                0,
                dialog
            )
        }
        dialog.show()

    }

    /**
     * Validates the form, then builds an Address2 and sends it as an add when flag is "save" and
     * as an edit for any other flag. addressId is used only for edits.
     */
    fun saveAddress(
        txtFullName: TextView,
        txtMobileNumber: TextView,
        txtEmailAddress: TextView,
        txtPinCode: TextView,
        txtHouseNo: TextView,
        txtLandMark: TextView,
        txtLocality: TextView,
        txtCity: TextView,
        txtState: TextView,
        txtCountry: TextView,
        flag: String,
        addressId: Int,
        dialog: Dialog
    ) {
        // Stops at the first empty required field, which shows its own error
        if (!txtFullName.isEmpty(R.string.err_no_fullname) && !txtMobileNumber.isEmpty(R.string.err_no_mobile)
            && !txtEmailAddress.isEmpty(R.string.err_no_email) && !txtPinCode.isEmpty(R.string.err_no_pincode)
            && !txtLocality.isEmpty(R.string.err_no_locality) && !txtCity.isEmpty(R.string.err_no_city)
            && !txtState.isEmpty(R.string.err_no_state)
        ) {
            // House number, landmark and country are not checked, so they may be empty. They are
            // still joined with commas, so house 12, locality Main Road and an empty landmark give
            // "12,Main Road,".
            if (flag == "save") {
                val modal = Address2().apply {
                    this.addressId = 0
                    deleteFlag = 0
                    deliveryContactNumber = txtMobileNumber.textValue()
                    email = txtEmailAddress.textValue()
                    // Epoch milliseconds at the moment the form is submitted.
                    lastupdatedTS = System.currentTimeMillis()
                    institutionUserId = ProfilePrefs.getInstitutionUserId(activity!!).toInt()
                    fullName = txtFullName.textValue()
                    lastupdatedID = 1
                    streetAddress = txtPinCode.textValue()
                    state = txtState.textValue() + "," + txtCountry.textValue()
                    pincode = txtHouseNo.textValue() + "," + txtLocality.textValue() + "," + txtLandMark.textValue()
                }
                if (activity?.isNetworkAvailable() ?: throw NullPointerException())
                    // The add dialog stays open here and is dismissed by saveObserver when
                    // addResult delivers a body.
                    mViewModel.addAddress(modal)
                else
                    showMessage(R.string.err_no_internet)
            } else {
                val modal = Address2().apply {
                    this.addressId = addressId
                    deleteFlag = 0
                    deliveryContactNumber = txtMobileNumber.textValue()
                    email = txtEmailAddress.textValue()
                    lastupdatedTS = System.currentTimeMillis()
                    institutionUserId = ProfilePrefs.getInstitutionUserId(activity!!).toInt()
                    fullName = txtFullName.textValue()
                    lastupdatedID = 1
                    streetAddress = txtPinCode.textValue()
                    // The edit form is filled with the stored values, which already hold the
                    // joins made on save (AddressResponseHandler), so they are sent unjoined.
                    state = txtState.textValue()
                    pincode = txtLocality.textValue()
                }
                // The edit dialog is dismissed before the request, unlike in the add path, and
                // only with a network, so an offline attempt keeps the form.
                if (activity?.isNetworkAvailable() ?: throw NullPointerException()) {
                    dialog.dismiss()
                    mViewModel.editAddress(modal)
                } else
                    showMessage(R.string.err_no_internet)
            }
        }
    }

    /**
     * Opens a fresh dialog with a new AddressAdapter over addressList on every call, replacing
     * addressAdapter, which the edit observer later notifies.
     */
    fun showManageDialog(activity: Activity, fulladdress: TextView) {
        val changeDialog = Dialog(activity)
        changeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.99).toInt()
        changeDialog.setContentView(R.layout.manageaddress)
        changeDialog.window?.setLayout(width, height)
        changeDialog.setCanceledOnTouchOutside(false)
        val imv_close: ImageView = changeDialog.findViewById(R.id.imv_close1)
        imv_close.setOnClickListener(CloseDialogListener(changeDialog))
        val rv_address: RecyclerView = changeDialog.findViewById(R.id.rv_addresslist)
        val bt_save: Button = changeDialog.findViewById(R.id.bt_save)
        bt_save.setOnClickListener {
            // An adapter value of 0 is read as no choice, so the current selectedAddressId is
            // kept.
            if (addressAdapter.selectedAddressId != 0) selectedAddressId = addressAdapter.selectedAddressId
            CancelDialogListener(changeDialog).onClick(it)
        }
        rv_address.apply {
            setHasFixedSize(true)
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(activity)
        }
        // A missing context throws NullPointerException. The adapter gets the current
        // selectedAddressId as its starting value, along with the tv_fulladdress view.
        addressAdapter = AddressAdapter(
            context ?: throw NullPointerException(),
            addressList,
            AddressResponseHandler(this, activity, changeDialog),
            fulladdress,
            selectedAddressId
        )
        rv_address.adapter = addressAdapter
        changeDialog.show()
    }
}
