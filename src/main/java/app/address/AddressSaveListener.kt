/*
 * Keeps references to the edit form's field views and the address id, and passes them to
 * formFragment.saveAddress with the mode "Edit" when save is clicked. The views themselves are
 * passed rather than their text, so saveAddress gets the views as they stand at click time.
 */
package app.address

import android.app.Dialog
import android.view.View
import android.widget.TextView

class AddressSaveListener : View.OnClickListener {
    private val formFragment: AddressFormFragment
    private val fullNameView: TextView
    private val mobileView: TextView
    private val emailView: TextView
    private val pincodeView: TextView
    private val houseNoView: TextView
    private val landmarkView: TextView
    private val localityView: TextView
    private val cityView: TextView
    private val stateView: TextView
    private val countryView: TextView
    /**
     * The id is nullable here, but onClick applies !!, so a null id makes the save click throw
     * NullPointerException.
     */
    private val addressId: Int?
    private val dialog: Dialog

    /**
     * Every view parameter is a TextView, so the positional call in AddressResponseHandler must
     * keep this exact order. Swapping two of them still compiles but fills the wrong fields.
     */
    constructor(
        formFragment: AddressFormFragment,
        fullNameView: TextView, mobileView: TextView, emailview: TextView,
        pincodeView: TextView, houseNoView: TextView, landmarkView: TextView,
        localityView: TextView, cityView: TextView, statView: TextView,
        countryView: TextView, addressId: Int?, dialog: Dialog
    ) {
        this.formFragment = formFragment
        this.fullNameView = fullNameView
        this.mobileView = mobileView
        this.emailView = emailview
        this.pincodeView = pincodeView
        this.houseNoView = houseNoView
        this.landmarkView = landmarkView
        this.localityView = localityView
        this.cityView = cityView
        this.stateView = statView
        this.countryView = countryView
        this.addressId = addressId
        this.dialog = dialog
    }

    override fun onClick(view: View?) {
        // The literal "Edit" is the mode saveAddress receives; this listener never sends any other
        // mode.
        formFragment.saveAddress(fullNameView, mobileView,
            emailView, pincodeView, houseNoView, landmarkView, localityView,
            cityView, stateView, countryView, "Edit", addressId!!, dialog
        )
    }
}
