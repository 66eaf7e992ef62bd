/*
 * Shows a bottom sheet where the user enters address details, street, city, state and pincode, and
 * hands them back to the hosting context. The host must implement AddressCallback, or attaching
 * throws, and the reference to it is cleared on both destroy and detach. When the view is created,
 * the street, city, state and pincode fields are prefilled from the "address", "city", "state" and
 * "pincode" argument strings. Save checks all five fields in order. It shows a toast for the first
 * empty one; otherwise it passes their text to the callback and dismisses.
 */
package app.register.flow

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.isEmpty
import app.util.showToast
import app.util.textValue
import com.brasaren.vpsjangipur.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.bottom_dialog_address.*

/**
 * Modal Dialog Fragment for entering address details.
 *
 */
class AddressDialogFragment : BottomSheetDialogFragment() {

    interface AddressCallback {
        /**
         * Values arrive in field order: details first, then street, city, state and pincode.
         */
        fun onAddressSaved(details: String, streetAddress: String, city: String, state: String, pincode: String)
    }

    var callback: AddressCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AddressCallback) {
            callback = context
        } else {
            // Failing here stops the dialog from running under a host that could never receive the
            // result.
            throw RuntimeException("$context must implement AddressBottomDialogFragment.Callback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.bottom_dialog_address, container, false)

    override fun onDestroy() {
        super.onDestroy()
        callback = null
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the fragment from holding on to a host it is no longer
        // attached to.
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // prefill address if available
        txtStreetAddress.setText(arguments?.getString("address"))
        // A missing arguments bundle or key passes null, which leaves the field empty; the details
        // field is never prefilled.
        txtCity.setText(arguments?.getString("city"))
        txtState.setText(arguments?.getString("state"))
        txtPincode.setText(arguments?.getString("pincode"))

        // set actions
        // submit address back to callback handler
        btnSave.setOnClickListener {
            // validate fields
            if (txtDetailsAddress.isEmpty())
                // Only the first empty field is reported, so later empty fields show up on later
                // taps.
                showToast("Please enter your street address")
            else if (txtStreetAddress.isEmpty())
                showToast("Please enter your street address")
            else if (txtCity.isEmpty())
                showToast("Please enter your current city")
            else if (txtState.isEmpty())
                showToast("Please enter your current state")
            else if (txtPincode.isEmpty())
                showToast("Please enter your pincode")
            else {
                // all is well
                callback?.let {
                    // Values are read only when a callback is set, but the dialog is dismissed
                    // either way.
                    val details = txtDetailsAddress.textValue()
                    val street = txtStreetAddress.textValue()
                    val city = txtCity.textValue()
                    val state = txtState.textValue()
                    val pincode = txtPincode.textValue()
                    it.onAddressSaved(details, street, city, state, pincode)
                }
                // close this
                dismiss()
            }
        }
    }

    // Styles the bottom sheet with the app's bottom dialog theme.
    override fun getTheme() = R.style.BottomDialogTheme
}
