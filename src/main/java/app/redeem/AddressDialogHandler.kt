/*
 * Opens a near-full-screen edit dialog for an address row when the adapter reports an "Edit"
 * action, and fills it from the chosen AddressDetail. The new dialog is stored on the
 * WorksheetAddressFragment passed in, so that fragment holds it. The close icon gets a
 * DismissDialogFragmentListener built from that fragment. The save button gets an
 * EditAddressClickListener holding the field views and the address id, and the handler itself
 * makes no network call.
 */
package app.redeem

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

class AddressDialogHandler(val viewModel: WorksheetAddressFragment, val activity: Activity, val dialog: Dialog) : ResponseListener {

    /**
     * Only the exact, case-sensitive action name "Edit" builds the dialog; any other name leaves
     * the screen unchanged.
     */
    override fun onResponse(response: AddressDetail, actionName: String, postion: Int) {

        if (actionName.equals("Edit")) {

            // A fresh Dialog replaces whatever the fragment held before. The title feature is
            // requested before setContentView, because Android needs window features to be
            // requested before content is added.
            viewModel.dialog = Dialog(activity)
            viewModel.dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Both sizes are 99% of the screen, truncated: a 1080 x 2340 px display gives 1069 x
            // 2316 px.
            val width = (viewModel.resources.displayMetrics.widthPixels * 0.99).toInt()
            val height = (viewModel.resources.displayMetrics.heightPixels * 0.99).toInt()
            viewModel.dialog!!.setContentView(R.layout.addnewaddress)
            viewModel.dialog!!.window?.setLayout(width, height)
            // Touches outside the dialog do not dismiss it.
            viewModel.dialog!!.setCanceledOnTouchOutside(false)
            val img_close = viewModel.dialog!!.findViewById<ImageView>(R.id.imv_close)
            val bt_save = viewModel.dialog!!.findViewById<Button>(R.id.bt_save)
            val txt_header = viewModel.dialog!!.findViewById<TextView>(R.id.tv_header)
            img_close.setOnClickListener(DismissDialogFragmentListener(viewModel))


            val txtFullName = viewModel.dialog!!.findViewById<TextView>(R.id.txtFullName)
            val txtMobileNumber = viewModel.dialog!!.findViewById<TextView>(R.id.txtMobileNumber)
            val txtEmailAddress = viewModel.dialog!!.findViewById<TextView>(R.id.txtEmailAddress)
            val txtPinCode = viewModel.dialog!!.findViewById<TextView>(R.id.txtPinCode)
            val txtHouseNo = viewModel.dialog!!.findViewById<TextView>(R.id.txtHouseNo)
            val txtLandMark = viewModel.dialog!!.findViewById<TextView>(R.id.txtLandMark)
            val txtLocality = viewModel.dialog!!.findViewById<TextView>(R.id.txtLocality)
            val txtCity = viewModel.dialog!!.findViewById<TextView>(R.id.txtCity)
            val txtState = viewModel.dialog!!.findViewById<TextView>(R.id.txtState)
            val txtCountry = viewModel.dialog!!.findViewById<TextView>(R.id.txtCountry)
            // Country and city get fixed text rather than values from the response, and the house
            // number and landmark fields are not prefilled.
            txt_header.setText("Edit Address")
            txtEmailAddress.setText(response.email)
            txtFullName.setText(response.fullName)
            txtMobileNumber.setText(response.deliveryContactNumber)
            txtPinCode.setText(response.pincode)
            txtState.setText(response.state)
            txtCountry.setText("India")
            txtLocality.setText(response.streetAddress)
            txtCity.setText("Kolkata")
            // The save listener receives all ten field views together with this id, and the
            // handler keeps no reference to them afterwards.
            val addressId = response.addressId
            val handler = EditAddressClickListener(viewModel, txtFullName, txtMobileNumber,
                    txtEmailAddress, txtPinCode, txtHouseNo, txtLandMark, txtLocality,
                    txtCity, txtState, txtCountry, addressId, dialog)
            bt_save.setOnClickListener(handler)

            viewModel.dialog!!.show()
        } else {
            val ts = System.currentTimeMillis()
            val customerId = ProfilePrefs.getStudentId(activity)
        }
    }
}
