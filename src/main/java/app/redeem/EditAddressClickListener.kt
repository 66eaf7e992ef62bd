/*
 * Click listener that passes the address form's views to the fragment's saveAddress in edit mode.
 */
package app.redeem

import android.app.Dialog
import android.view.View
import android.widget.TextView

class EditAddressClickListener(
    val fragment: WorksheetAddressFragment,
    val addressNameView: TextView,
    val addressLine1View: TextView,
    val addressLine2View: TextView,
    val cityView: TextView,
    val stateView: TextView,
    val pincodeView: TextView,
    val mobileView: TextView,
    val landmarkView: TextView,
    val emailView: TextView,
    val countryView:TextView,
    val addressId: Int?,
    val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        // The !! on addressId makes a null id throw here, so this listener needs an existing
        // address; the dialog is passed along by name.
        fragment
            .saveAddress(addressNameView, addressLine1View, addressLine2View, cityView, stateView, pincodeView, mobileView, landmarkView,emailView,countryView,"Edit",addressId!!,dialog = dialog)
    }

}
