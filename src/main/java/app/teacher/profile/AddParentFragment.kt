/*
 * Collects a parent's details from a form and, when the add-parent menu item is tapped, checks the
 * required fields and the mobile number. It then builds a User with the parent role, linked as
 * guardian to the stored student, and hands it to the host activity. The host must implement
 * OnAddParentListener, and the fragment holds that reference only between attach and detach.
 */
package app.teacher.profile

import android.content.Context
import android.util.Patterns
import android.view.MenuItem
import app.account.ProfilePrefs
import app.auth.Institute
import app.base2.BaseFragment2
import app.register.flow.User
import app.util.isEmpty
import app.util.resString
import app.util.textValue
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_parent_detail.*

class AddParentFragment : BaseFragment2() {

    override fun getLayout() = R.layout.fragment_parent_detail

    override fun getMenu() = R.menu.menu_add_parent

    private var parentListener: OnAddParentListener? = null

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    // Throws a RuntimeException if the host does not implement OnAddParentListener, so
    // onParentAdded has a receiver whenever the fragment is attached.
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

            error = txtParentFirstName.isEmpty(R.string.err_no_first_name)
            // Because of ||, once a check fails the later ones are not evaluated. For example,
            // with an empty last name the relationship field is never checked or flagged, so only
            // the first missing field shows an error.
            error = error || txtParentLastName.isEmpty(R.string.err_no_last_name)
            error = error || txtParentRelationship.isEmpty(R.string.err_no_relationship)
            // The mobile check runs only after all three required fields pass, and an empty value
            // fails before the phone pattern is tried.
            if (error.not()) {
                val mobile = txtParentMobile
                val mobileText = mobile.textValue()
                if ((mobileText.isNotEmpty() && Patterns.PHONE.matcher(mobileText).matches()).not()) { // Empty or not a phone number
                    val errorMsg = mobile.context.resString(R.string.err_invalid_mobile)
                    mobile.error = errorMsg
                    mobile.requestFocus()
                    error = true
                }
            }
            if (error.not()) {
                val user = User().apply {
                    institutionUserRole = Institute.Role.PARENT.id
                    firstName = txtParentFirstName.textValue()
                    lastName = txtParentLastName.textValue()
                    emailId = txtParentEmail.textValue()
                    primaryContactNumber = txtParentMobile.textValue()
                    streetAddress = txtParentStreetAddress.textValue()
                    state = txtParentState.textValue()
                    city = txtParentCity.textValue()
                    pincode = txtParentPinCode.textValue()
                    guardianDetail = User.Guardian().apply {
                        // The !! throws if the fragment has no context when the item is handled.
                        studentId = ProfilePrefs.getStudentId(context!!)
                        relation = txtParentRelationship.textValue()
                    }
                    // The mobile number is used as both the login name and the password of the new
                    // parent account.
                    institutionUserName = txtParentMobile.textValue()
                    institutionUserPassword = txtParentMobile.textValue()
                }
                parentListener?.onParentAdded(user)
            }
            // Returns true even when validation fails, so the tap is always consumed here.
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
