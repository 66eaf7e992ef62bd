/*
 * Opens an edit-address form when an address-list callback reports the action "Edit". The form is
 * a new dialog on the fragment, sized to 90% of the display width and 99% of its height. Its
 * fields are filled from the AddressDetail. The close icon is wired to DialogDismissListener, and
 * the save button to AddressSaveListener. The new dialog is stored in formFragment.dialog, which
 * DialogDismissListener reads when clicked. Each "Edit" callback therefore replaces the dialog
 * that a later close acts on.
 */
package app.address

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.account.ProfilePrefs
import app.address.adapter.ResponseListener
import app.model.response.detail.AddressDetail
import com.brasaren.vpsjangipur.R

class AddressResponseHandler : ResponseListener {
    private val formFragment: AddressFormFragment
    private val activity: Activity?
    private val dialog: Dialog

    constructor(formFragment: AddressFormFragment, activity: Activity?, dialog: Dialog) {
        this.formFragment = formFragment
        this.activity = activity
        this.dialog = dialog
    }

    override fun onResponse(responseList: AddressDetail, s: String, position: Int) {
        if (s.equals("Edit")) {
            // Overwrites the fragment's dialog field, so any dialog built by an earlier "Edit"
            // callback is no longer the one closed by the close icon.
            formFragment.dialog = Dialog(activity)
            // Android requires window features to be requested before setContentView, so this call
            // must stay above it.
            formFragment.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // toInt truncates, so a 1080 px wide, 1920 px high display gives 972 by 1900 (1900.8
            // truncated).
            val width = (formFragment.resources.getDisplayMetrics().widthPixels * 0.90).toInt()
            val height = (formFragment.resources.getDisplayMetrics().heightPixels * 0.99).toInt()
            formFragment.dialog.setContentView(R.layout.addnewaddress)
            // The window is nullable, and if it is null the size is not applied and the dialog
            // keeps its default layout.
            formFragment.dialog.window?.setLayout(width, height)
            formFragment.dialog.setCanceledOnTouchOutside(false)
            // findViewById on the dialog only finds these views after setContentView has inflated
            // the layout.
            val closinganddrop: ImageView = formFragment.dialog.findViewById(R.id.imv_close)
            val addadress: Button = formFragment.dialog.findViewById(R.id.bt_save)

            closinganddrop.setOnClickListener(DialogDismissListener(formFragment))
            val fullName: TextView = formFragment.dialog.findViewById(R.id.txtFullName)
            val mobileNumber: TextView = formFragment.dialog.findViewById(R.id.txtMobileNumber)
            val emailAddress: TextView = formFragment.dialog.findViewById(R.id.txtEmailAddress)
            val pincode: TextView = formFragment.dialog.findViewById(R.id.pincode)
            // House number and landmark are not filled from the response, but they are still
            // passed to the save listener.
            val houseNo: TextView = formFragment.dialog.findViewById(R.id.txtHouseNo)
            val landMark: TextView = formFragment.dialog.findViewById(R.id.txtLandMark)
            val localityTown: TextView = formFragment.dialog.findViewById(R.id.txtLocality)
            val city: TextView = formFragment.dialog.findViewById(R.id.txtTown)
            val state: TextView = formFragment.dialog.findViewById(R.id.state)
            val country: TextView = formFragment.dialog.findViewById(R.id.txtCountry)

            emailAddress.text = responseList.email
            fullName.text = responseList.fullName
            mobileNumber.text = responseList.deliveryContactNumber
            pincode.text = responseList.pincode
            state.text = responseList.state
            // Country and city get fixed text whatever the response holds; only the other five
            // fields come from it.
            country.text = "India"
            localityTown.text = responseList.streetAddress
            city.text = "Kolkata"
            val addressId = responseList.addressId

            // The dialog handed on here is the one given to this handler's constructor, not the
            // newly built edit dialog.
            addadress.setOnClickListener(AddressSaveListener(
                formFragment, fullName,
                mobileNumber, emailAddress, pincode, houseNo, landMark,
                localityTown, city, state, country, addressId, dialog
            ))

            formFragment.dialog.show()
        }
        else {
            val studentId = System.currentTimeMillis()
            val studentId2 = ProfilePrefs.getStudentId(activity!!)
        }
    }
}
