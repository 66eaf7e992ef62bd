package app.teacher.profile

import android.content.Context
import android.util.Patterns
import android.view.MenuItem
import app.auth.Institute
import app.base2.BaseFragment2
import app.register.flow.User
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_parent_detail.*

class AddParentFragment : BaseFragment2() {

    override fun getLayout() = R.layout.fragment_parent_detail

    override fun getMenu() = R.menu.menu_add_parent

    private var parentListener: OnAddParentListener? = null

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnAddParentListener) {
            parentListener = context
        } else {
            throw RuntimeException("$context must implement OnAddParentListener")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_add_parent) {
            var error: Boolean

            error = txtParentFirstName.validateNotNull(R.string.err_no_first_name)
            error = error || txtParentLastName.validateNotNull(R.string.err_no_last_name)
            error = error || txtParentRelationship.validateNotNull(R.string.err_no_relationship)
            if (error.not()) {
                val mobile = txtParentMobile
                val mobileText = mobile.text()
                if ((mobileText.isNotEmpty() && Patterns.PHONE.matcher(mobileText).matches()).not()) { // Empty or not a phone number
                    val errorMsg = mobile.viewContext().resString(R.string.err_invalid_mobile)
                    mobile.error = errorMsg
                    mobile.requestFocus()
                    error = true
                }
            }
            if (error.not()) {
                val user = user {
                    institutionUserRole = Institute.Role.PARENT.id
                    firstName = txtParentFirstName.text()
                    lastName = txtParentLastName.text()
                    emailId = txtParentEmail.text()
                    primaryContactNumber = txtParentMobile.text()
                    streetAddress = txtParentStreetAddress.text()
                    state = txtParentState.text()
                    city = txtParentCity.text()
                    pincode = txtParentPinCode.text()
                    guardianDetail = guardianDetail {
                        institutionUserIdStudent = context!!.getStudentId()
                        relationship = txtParentRelationship.text()
                    }
                    institutionUserName = txtParentMobile.text()
                    institutionUserPassword = txtParentMobile.text()
                    lastUpdateTimestamp = getCurrentDateAsString()
                }
                parentListener?.onParentAdded(user)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDetach() {
        super.onDetach()
        parentListener = null
    }

    override fun onStop() {
        super.onStop()
        disposables.clear()
    }

    interface OnAddParentListener {
        fun onParentAdded(user: User)
    }
}
