/*
 * Shows a searchable, selectable list of the student names passed in under "studentList" and
 * returns the chosen names under that same key. Each name becomes a ContactItem with an empty
 * number. The adapter holds only the visible subset, and each change to the search box rebuilds
 * that subset from the full students list.
 */
package com.brasaren.vpsjangipur.ui.garrilor

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseActivity
import app.contacts.ContactAdapter
import app.contacts.model.ContactItem
import com.brasaren.vpsjangipur.R
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.android.synthetic.main.activity_alladdstudent.*

class LiveClassIndividualStudentActivity : BaseActivity() {
    lateinit var adapter: ContactAdapter
    override fun getLayout(): Int = R.layout.activity_alladdstudent

    override fun getMenuRes(): Int = 0
    // Full, unfiltered list. Filtering reads from it and never changes it, so clearing the search
    // brings back every student.
    var students = arrayListOf<ContactItem>()

    init {
        PhoneNumberUtil.getInstance()
    }

    override fun initView(savedInstanceState: Bundle?) {


        val studentStringList = intent.getStringArrayListExtra("studentList")
        studentStringList.forEach { studentName ->
            students.add(ContactItem().also {
                it.name = studentName
                // With a blank number, the number check in filterStudents matches only an empty
                // query, so in practice search goes by name.
                it.number = ""
            })
        }

        btnGetSelectedContacts.apply {
            this.text = "Select Students"
            setOnClickListener {
                // The chosen students' names go back to the caller under "studentList".
                if (adapter.selectedItems.isEmpty()) {
                    Toast.makeText(
                        this@LiveClassIndividualStudentActivity,
                        "You have not selected any students",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    setResult(RESULT_OK, Intent().putStringArrayListExtra("studentList", ArrayList(adapter.selectedItems.map { it.name })))
                    finish()
                }
            }
        }
        // Created after the click listener is set. The listener reads adapter only when tapped,
        // which happens after initView has returned.
        adapter = ContactAdapter(this, students)
        selectedContactRecycler.adapter = adapter
        selectedContactRecycler.layoutManager = LinearLayoutManager(this)

        etSearchContact.apply {
            hint = "Search Students..."
        }
        etSearchContact.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                this@LiveClassIndividualStudentActivity.filterStudents(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    companion object {
        /**
         * Keeps students whose name or number contains the query, ignoring case. For example,
         * query "an" keeps "Anita" and "Rohan", and an empty query keeps everyone. The adapter's
         * items are then replaced with the result and redrawn.
         */
        private fun LiveClassIndividualStudentActivity.filterStudents(query: String) {
            val newUsers = arrayListOf<ContactItem>()
            students.forEach {

                if (it.name.toLowerCase().contains(query.toLowerCase()) ||
                    it.number.toLowerCase().contains(query.toLowerCase())
                ) {
                    newUsers += it
                }
            }
            adapter.apply {
                items = newUsers
            }.let { it.notifyDataSetChanged() }
        }

    }


}
