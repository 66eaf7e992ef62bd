/*
 * Lets the user pick phone contacts and requests a one-time password for each chosen contact as a
 * student of the institution stored in ProfilePrefs. initView binds the view model's otpResult to
 * the observer, then either loads contacts straight away or asks for the contact permissions. When
 * that request is granted, onRequestPermissionsResult loads them instead. loadContacts fills the
 * contacts list, attaches the adapter and hooks the search box to filterContacts, which swaps the
 * adapter's items. Each button click sends one generateRegisterOtp call per selected item, and the
 * observer hides the progress bar and closes the screen once a response carries an otp.
 */
package com.brasaren.vpsjangipur.ui.manage.addstudent

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.contacts.ContactAdapter
import app.contacts.ContactPermissions.PERMISSIONS
import app.contacts.model.ContactItem
import app.register.flow.RegisterViewModel
import app.institution.dto.NewOneTimePassword
import app.institution.dto.OneTimePassword
import app.base.ProgressActivity
import com.brasaren.vpsjangipur.R
import com.google.android.material.button.MaterialButton
import com.google.i18n.phonenumbers.PhoneNumberUtil
import app.util.hide
import app.util.isNetworkAvailable
import app.util.show
import permissions.dispatcher.PermissionUtils

class AddStudentActivity : ProgressActivity<RegisterViewModel>() {

    override fun getLayout()= R.layout.activity_alladdstudent

    override fun getMenuRes(): Int = 0

    /**
     * Closes the screen only when the first entry of the response list has an otp. A null
     * response, a null list or a missing otp all fall to the error toast.
     */
    private val observer = Observer<NewOneTimePassword.Response> {
        isProcessing(false)
        if (it?.responseList?.get(0)?.InstitutionUserOtp?.otp != null) {
            finish()
        } else Toast.makeText(
            this,
            "Unable to generate one time password, please try later...",
            Toast.LENGTH_SHORT
        ).show()
    }


    /**
     * Holds every phone entry read by loadContacts. filterContacts always searches this full list,
     * not the adapter's filtered view.
     */
    private val contacts = arrayListOf<ContactItem>()
    private var contactAdapter: ContactAdapter? = null

    override fun showMessage(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }


    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 0 matches the one passed to requestPermissions in initView. Contacts load
        // only if every requested permission was granted.
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                loadContacts()
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(RegisterViewModel::class.java)
        // Removing before observing keeps this observer registered once, so a single result
        // triggers only one finish or toast.
        viewModel.otpResult.removeObserver(observer)
        viewModel.otpResult.observe(this, observer)

        if (PermissionUtils.hasSelfPermissions(this, *PERMISSIONS)) {
            loadContacts()
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 0)
        }

        findViewById<MaterialButton>(R.id.btnGetSelectedContacts).setOnClickListener {

            // The check is true when the adapter has not been created yet, when its selection is
            // null, or when nothing is selected, so all three cases show the same toast.
            if (contactAdapter?.selectedItems?.isEmpty() != false) {
                Toast.makeText(this, "You have not selected any students", Toast.LENGTH_SHORT)
                    .show()
            } else contactAdapter?.selectedItems?.forEach { item ->
                if (isNetworkAvailable(this)) {
                    // Each selected contact starts its own request, and all of them share the one
                    // progress bar.
                    isProcessing(true)
                    // The length test counts spaces. For example, "+91 98765 43210" has 15
                    // characters, becomes "+919876543210" once spaces are removed, and
                    // substring(3) leaves "9876543210". maxOf guards against a negative start
                    // index.
                    if (item.number.length > 10) {
                        // keep only the last ten digits of the number
                        val otpGeneration = OneTimePassword(
                            item.name,
                            "",
                            "${item.number.replace(" ", "")
                                .substring(maxOf(0, item.number.replace(" ", "").length - 10))}",
                            "S1",
                            "",
                            ProfilePrefs.getInstitutionId(this), 0
                        )
                        viewModel.generateRegisterOtp(otpGeneration)
                    } else {
                        // A number of ten characters or fewer is only trimmed at its ends, so a
                        // value like "98765 4321" keeps its inner space.
                        val otpGeneration = OneTimePassword(
                            item.name,
                            "",
                            item.number.trim(),
                            "S1",
                            "",
                            ProfilePrefs.getInstitutionId(this), 0
                        )
                        viewModel.generateRegisterOtp(otpGeneration)
                    }

                } else {
                    Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private var phoneUtil = PhoneNumberUtil.getInstance()
    override fun isProcessing(processing: Boolean) {

        if (processing) {
            findViewById<ProgressBar>(R.id.registerProgress).show()
        } else {
            findViewById<ProgressBar>(R.id.registerProgress).hide()
        }
    }


    @SuppressLint("Range")
    fun loadContacts() {
        // Below Android O nothing is read and no adapter is set, so the selection button then
        // always reports that no students were selected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val cursor = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null
            )
            while (cursor!!.moveToNext()) {
                val item = ContactItem()
                // The "display_name" and "data1" columns of the phone data table give each entry's
                // name and number. Every phone row becomes its own item, so a contact with two
                // numbers appears twice.
                item.name = cursor.getString(cursor.getColumnIndex("display_name"))
                item.number = cursor.getString(cursor.getColumnIndex("data1"))
                contacts.add(item)
            }
            cursor.close()
            // The adapter is created here, before the text listener is added, which is why
            // filterContacts can rely on contactAdapter being non-null.
            contactAdapter = ContactAdapter(this, contacts)
            findViewById<RecyclerView>(R.id.selectedContactRecycler).adapter = contactAdapter
            findViewById<RecyclerView>(R.id.selectedContactRecycler).layoutManager =
                LinearLayoutManager(this)
            findViewById<EditText>(R.id.etSearchContact).addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(editable: Editable) {
                    filterContacts(editable.toString())
                }
            })
        }
    }

    /**
     * Matching is a case-insensitive substring test on name or number. For example, "ra" matches
     * "Rahul", and an empty query matches every contact.
     */
    private fun filterContacts(text: String) {
        val filteredContact = arrayListOf<ContactItem>()
        contacts.forEach {
            if (it.name.toLowerCase().contains(text.toLowerCase()) || it.number.toLowerCase()
                    .contains(
                        text.toLowerCase()
                    )
            ) {
                filteredContact.add(it)
            }
        }
        contactAdapter!!.items = filteredContact
        contactAdapter!!.notifyDataSetChanged()
    }


}
