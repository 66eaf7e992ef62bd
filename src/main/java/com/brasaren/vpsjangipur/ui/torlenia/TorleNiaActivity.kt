/*
 * Shows a PaymentListFragment for a chosen group member or class when the stored role is "TA" or
 * "A1", and for the stored profile's own student otherwise. initView attaches four observers to
 * the AssignmentViewModel's outcome streams, then starts the loads. Each observer turns a Success
 * into a list dialog or fills the shared class lists, and ignores any other result. The filter
 * dialog sends "Group" to the prebuilt group dialog and any other choice to a class dialog built
 * from classNames. Each final pick replaces common_container with a new fragment.
 */
package com.brasaren.vpsjangipur.ui.torlenia

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.result.Result
import app.base.ProgressActivity
import app.student.response.StudentDetailRecord
import app.student.response.StudentInfo
import app.account.ProfilePrefs
import app.assignment.model.AssignmentViewModel
import app.torlenia.callbacks.PaymentListFragment
import app.group.model.ClassStudent
import app.group.model.Group
import app.student.parcel.ParcelableResponse
import app.student.parcel.StudentClass
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R
import app.util.hide
import app.util.isNetworkAvailable
import app.util.show

class TorleNiaActivity : ProgressActivity<AssignmentViewModel>() {

    /**
     * Built by groupsObserver without being shown, and opened only from onTypeSelected. It stays
     * null until a non-empty group map arrives; until then the Group choice opens nothing.
     */
    private var groupDialog: MaterialDialog? = null
    private var studentListDialog: MaterialDialog? = null
    private var studentDialog: MaterialDialog? = null
    /**
     * Filled by classesObserver. onTypeSelected checks this list for emptiness but shows
     * classNames, which gets one name per class appended in the same order.
     */
    private var studentClasses = arrayListOf<StudentClass>()
    private var classNames = arrayListOf<String>()
    private val studentInfos = arrayListOf<StudentInfo>()
    private val groups = arrayListOf<Group>()
    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int {
        // The role is read from ProfilePrefs on each call. Only "TA" and "A1" get the filter menu;
        // every other role gets 0 in place of a menu resource.
        return if(ProfilePrefs.getUserRole(this)=="TA" || ProfilePrefs.getUserRole(this)=="A1")
            R.menu.menu_attendancefilter
        else 0
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            // Reopens the same type picker shown at start, so the choice can be changed after a
            // fragment is already on screen.
            R.id.action_filter -> {
                showFilterDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Toggles the commonProgressBar from the shared container layout with the show and hide
     * extensions.
     */
    override fun isProcessing(isProcessing: Boolean) {
        if (isProcessing)
            findViewById<View>(R.id.commonProgressBar).show()
        else
            findViewById<View>(R.id.commonProgressBar).hide()
    }

    override fun showMessage(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }


    /**
     * Routes the type picked in showFilterDialog. The literal "Group" opens the stored group
     * dialog; any other entry of schedule_types is treated as a class choice.
     */
    private fun onTypeSelected(type: String) {
        when (type) {
            "Group" -> {
                groupDialog?.show()
            }
            else -> {
                // With no classes loaded, for instance when the network was off at start, the user
                // only gets a toast.
                if (studentClasses.isNotEmpty())
                    MaterialDialog(this@TorleNiaActivity).show {
                        // The tapped class name text is passed unchanged to loadClassStudents.
                        listItems(items = classNames.toList()) { _, _, text ->
                            viewModel.loadClassStudents(text.toString())
                        }
                        positiveButton(R.string.choose)
                        // Cancelling here closes the whole activity, not just the dialog.
                        negativeButton(R.string.cancel) {
                           finish()
                        }
                    }
                else
                    Toast.makeText(this@TorleNiaActivity, "No class found", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * The map keys are the names shown in the list, so the tapped text is also the key that
     * openStudentDetail looks up.
     */
    private val studentsObserver = Observer<Result<Map<String, StudentDetailRecord>>> { response ->
        when (response) {
            is Result.Success -> {
                // data is asserted non-null. An empty map gives the toast instead of a dialog.
                if (response.data!!.keys.toList().isNotEmpty()) {
                    studentDialog = MaterialDialog(this).show {
                        title(R.string.dialog_title_select_student)
                        setCanceledOnTouchOutside(false)
                        listItems(items = response.data!!.keys.toList()) { _, _, text ->
                            openStudentDetail(text.toString(), response.data!!)
                        }
                        positiveButton(R.string.choose)
                        // Cancelling sends an empty id list to the view model and leaves the
                        // screen open.
                        negativeButton(R.string.cancel) {
                            viewModel.sendSelectedStudentIds(arrayListOf())
                        }
                    }
                } else
                    Toast.makeText(this@TorleNiaActivity, "No students found", Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }


    private val classListObserver = Observer<Result<List<ClassStudent>>> { response ->
        when (response) {
            is Result.Success -> {
                val studentList = arrayListOf<String>()
                if (response.data != null) {

                    // Null data and an empty list both end in the same toast.
                    if (response.data!!.isNotEmpty()) {
                        response.data!!.forEach {
                            // Each entry adds its className, so the dialog shows one row per
                            // entry, repeats included. A null className throws here.
                            studentList.addAll(listOf(it.className!!))
                        }
                        studentListDialog = MaterialDialog(this).show {
                            title(R.string.dialog_title_select_student)
                            setCanceledOnTouchOutside(false)
                            // Example: entries for classes "5" and "6" give two rows. Tapping "6"
                            // passes the whole list so that openClassFragment can find that entry
                            // again.
                            listItems(items = studentList.toList()) { _, _, text ->

                                openClassFragment(text.toString(), response.data!!)
                            }
                            positiveButton(R.string.choose)
                            negativeButton(R.string.cancel) {
                                viewModel.sendSelectedStudentIds(arrayListOf())
                            }
                        }
                    } else
                        Toast.makeText(this@TorleNiaActivity, "No students found", Toast.LENGTH_SHORT).show()
                } else
                    Toast.makeText(this@TorleNiaActivity, "No students found", Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }

    /**
     * Each Success appends to studentClasses and classNames without clearing them, so the two
     * lists grow together and stay index-aligned.
     */
    private val classesObserver = Observer<Result<ParcelableResponse>> { response ->
        when (response) {
            is Result.Success -> {
                studentClasses.addAll(response.data!!.responseList)
                studentClasses.forEach {
                    classNames.add(it.className)
                }
            }
            else -> {}
        }
    }


    /**
     * Looks the tapped name up in the student map and opens a PaymentListFragment with that
     * record's userId as id and its studentClass as className. Both are asserted non-null, so a
     * record lacking either one throws.
     */
    private fun openStudentDetail(name: String, data: Map<String, StudentDetailRecord>) {
        val studentIDs = arrayListOf<Int>()

        name.forEach {
            it
        }

        studentInfos.forEach {
            studentIDs.add(it.studentId!!.toInt())
        }

        val id = data[name]?.userId!!
        val className = data[name]?.studentClass


        val fragment: Fragment =
            PaymentListFragment.newInstance(
                id = id.toString(),
                className = className!!,
                name = name

            )
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction =
            fragmentManager.beginTransaction()
        // replace drops whatever fragment held common_container and no back stack entry is added,
        // so each pick swaps the view rather than stacking it.
        fragmentTransaction.replace(R.id.common_container, fragment)
        fragmentTransaction.commit()

    }

    /**
     * Scans every entry and keeps the ids of the last one whose className equals the tapped name.
     * With no match, classId and sectionId stay the empty string. The fragment then gets classId
     * as id and sectionId as className.
     */
    private fun openClassFragment( name: String, data: List<ClassStudent?>) {

        var classId: String? = ""
        var sectionId: String? = ""
       data.forEach {
           if(name==it?.className){
               classId=it?.classId
               sectionId=it?.sectionId
           }
       }

            val groupName = name
            val fragment: Fragment =
                PaymentListFragment.newInstance(
                    id = classId,
                    className = sectionId,
                    name = groupName

                )
            val fragmentManager: FragmentManager = supportFragmentManager
            val fragmentTransaction: FragmentTransaction =
                fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.common_container, fragment)
            fragmentTransaction.commit()

    }



    /**
     * Resolves the tapped group name to its groupId and asks the view model for that group's
     * students, passing the view model's own disposables. When offline, only a toast is shown.
     */
    private fun onGroupSelected(name: String, data: Map<String, Group>) {

        val groupIDs = arrayListOf<Int>()
        groups.forEach {
            groupIDs.add(it.groupId.toInt())
        }

        if (isNetworkAvailable()) {

            // The tapped name comes from this same map's keys, so the lookup finds its group.
            val id = data[name]?.groupId.toString()
            viewModel.loadStudents(id, viewModel.disposables)

        } else
            Toast.makeText(this@TorleNiaActivity, R.string.err_no_internet, Toast.LENGTH_SHORT).show()

    }

    /**
     * Builds the group dialog from the map keys but does not show it. Tapping a name calls
     * onGroupSelected with the same map.
     */
    private val groupsObserver = Observer<Result<Map<String, Group>>> { response ->
        when (response) {
            is Result.Success -> {
                // Kept for later; it is shown once the "Group" filter is picked
                if (response.data!!.keys.toList().isNotEmpty())
                    groupDialog = MaterialDialog(this).apply {
                        setCanceledOnTouchOutside(false)
                        title(res = R.string.dialog_title_select_groups)
                        listItems(items = response.data!!.keys.toList()) { _, _, text ->
                            onGroupSelected(text.toString(), response.data!!)
                        }
                        positiveButton(R.string.choose)
                        negativeButton(R.string.cancel) {
                            // Cancelling sends an empty group list to the view model.
                            viewModel.sendSelectedGroups(arrayListOf())
                        }
                    }
                else
                    Toast.makeText(this@TorleNiaActivity,  "No groups found", Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }


    /**
     * The observers are attached before any load starts, so they are in place when the results of
     * the calls below arrive.
     */
    override fun initView(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(AssignmentViewModel::class.java)

        viewModel.instituteGroupsOutcome.observe(this, groupsObserver)
        viewModel.studentDetailsOutcome.observe(this, studentsObserver)
        viewModel.classListOutcome.observe(this, classListObserver)
        viewModel.responseOutcome.observe(this,classesObserver)

        // Roles "TA" and "A1" pick a group or class first; everyone else sees their own payments
        if(ProfilePrefs.getUserRole(this)=="TA" || ProfilePrefs.getUserRole(this)=="A1") {
            if (isNetworkAvailable()) {
                viewModel.getInstituteInfo("3", viewModel.disposables)
                viewModel.loadInstituteGroups(ProfilePrefs.getInstitutionId(this).toString())
                viewModel.loadInstituteStudents(ProfilePrefs.getInstitutionId(this).toString())
            } else Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()

            // The type picker opens at once, before any load finishes. If Group is chosen before
            // groupsObserver has run, groupDialog is still null and nothing opens.
            showFilterDialog()
        }
        else
        {
            // For every other role, the id, name and className come from the stored profile, so no
            // picker is shown.
            val fragment: Fragment =
                PaymentListFragment.newInstance(
                    className = ProfilePrefs.getClassName(this),
                    name = ProfilePrefs.getFullName(this),
                    id = ProfilePrefs.getStudentId(this).toString()

                )
            val fragmentManager: FragmentManager = supportFragmentManager
            val fragmentTransaction: FragmentTransaction =
                fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.common_container, fragment)
            fragmentTransaction.commit()
        }

    }

    /**
     * The type list comes from R.array.schedule_types, and every tap goes to onTypeSelected.
     * Cancel ends the activity, and a tap outside the dialog is ignored.
     */
    private fun showFilterDialog() {
        MaterialDialog(this).show {
            setCanceledOnTouchOutside(false)
            listItems(res = R.array.schedule_types) { _, _, text ->
                onTypeSelected(text.toString())
            }
            positiveButton(R.string.choose)
            negativeButton(R.string.cancel) {
                finish()
            }

        }
    }

}
