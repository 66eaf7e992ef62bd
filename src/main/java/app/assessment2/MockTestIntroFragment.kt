/*
 * Drives the teacher's intro screen for a mock test. It sets a header from the fragment arguments
 * and a summary that counts the host activity's questions by type, and it wires buttons that
 * forward to the host's Callback or open assignment dialogs. When the network is available, view
 * creation asks the view model to load institute groups and students. The observers registered in
 * onActivityCreated turn each successful result into a multi-choice dialog. The schedule-type
 * dialog then shows one of those two dialogs, so before loading succeeds the dialog fields are
 * null and choosing a schedule shows nothing.
 */
package app.assessment2

import app.util.hide
import app.util.isNetworkAvailable
import app.util.hasRole
import app.util.setSpannedText
import app.util.show
import app.util.showToast
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.assignment.model.AssignmentViewModel
import app.base2.ViewModelFragment
import app.group.model.Group
import app.result.Result
import app.student.response.StudentInfo
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.mocktest.MockAssessmentActivity
import kotlinx.android.synthetic.main.fragment_mock_test_intro.*
import okhttp3.ResponseBody

class MockTestIntroFragment : ViewModelFragment<AssignmentViewModel>() {

    private var callback: Callback? = null
    private var studentDialog: MaterialDialog? = null
    private var groupDialog: MaterialDialog? = null

    override fun getLayout(): Int =
        R.layout.fragment_mock_test_intro

    override fun getMenu(): Int =
        0

    override fun isProcessing(processing: Boolean) {}

    override fun showMessage(resId: Int) {
        showToast(resId)
    }

    /**
     * The host must implement Callback or attaching throws; onDetach clears it, so button clicks
     * after detach call nothing through the safe call.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback)
            callback = context
        else
            throw RuntimeException("$context must implement MockIntroFragment.Callback")
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel =
            ViewModelProviders.of(this).get(AssignmentViewModel::class.java)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.imgMockBack).setOnClickListener { goBack() }

        // Only a host for which hasRole("TA") is true sees the take-test button; for any other
        // host it is hidden.
        val teacherRoleMsg = activity!!.hasRole("TA")
        if (teacherRoleMsg) {
            btnTakeMockTest.show()
        } else {
            btnTakeMockTest.hide()
        }
        if (arguments != null) {
            // The arguments must carry a string list under activity_name; if it is missing, the
            // non-null assertion throws.
            val selectedList = arguments?.getStringArrayList("activity_name")!!
            val board = arguments?.getString("board_name")
            val studClass = arguments?.getString("selected_class")

            // Without a network, only a toast appears, no load is started, and neither assignment
            // dialog is ever built.
            if (activity?.isNetworkAvailable()!!) {
                mViewModel.loadInstituteGroups(ProfilePrefs.getInstitutionId(context!!).toString())
                mViewModel.loadInstituteStudents(ProfilePrefs.getInstitutionId(context!!).toString())
            } else {
                showToast(R.string.err_no_internet)
            }

            // Example: board "B1", class "5" and names ["Maths", "Art"] give "B1 | Class 5" on the
            // first line and "Maths | Art" on the second.
            view.findViewById<TextView>(R.id.mockHeader).setSpannedText {
                append(board)
                    .append(" | ")
                    .append("Class $studClass")
                append("\n")
                append(selectedList.joinToString(" | "))
            }
        }
        // The host must be a MockAssessmentActivity or this cast throws; its map values are
        // question lists that are flattened into one list.
        val data = (activity as MockAssessmentActivity).data
        val questions = data.values.flatten()
        // groupBy keeps first-seen order, so 3 questions of type "MCQ" followed by 2 of type
        // "Short" print "3 MCQ" and then "2 Short".
        val questionByType = questions.groupBy { it.typeDesc }
        view.findViewById<TextView>(R.id.mockSummary).setSpannedText {
            append("This mock test is divided into\n")
            for ((type, qList) in questionByType) {
                append("\t\t${qList.size} $type")
                append("\n")
            }
            append("\n")
            append("Separate instructions are given with each assessment and question wherever necessary. Read these instructions very carefully and follow them faithfully.\n")
        }
        btnDownloadMockPDF.setOnClickListener { callback?.onDownloadClicked() }
        btnAssignMockTest.setOnClickListener {
            MaterialDialog(context!!).show {
                listItemsSingleChoice(R.array.schedule_types) { _, _, text ->
                    showSelectionDialog(text.toString())
                }
                positiveButton(R.string.choose)
            }
        }
        btnTakeMockTest.setOnClickListener { callback?.onTakeTestClicked() }
    }

    /**
     * Only the exact text "Group" opens the group dialog; every other schedule type opens the
     * student dialog.
     */
    private fun showSelectionDialog(text: String) {
        if (text == "Group") {
            groupDialog?.show()

        } else {
            studentDialog?.show()
        }
    }

    private fun goBack() = onBackPressed()

    /**
     * Keeps allStudentsFromGroupOutcome observed while ignoring every value it emits.
     */
    private val noOpObserver =
        Observer<Result<*>> {
        }

    /**
     * Each Success rebuilds the student dialog from the map's keys and replaces the previous
     * dialog, while non-success results keep the old one. With waitForPositiveButton, the chosen
     * names arrive only after choose is pressed and are resolved in onGroupsSelected.
     */
    private val studentsObserver =
        Observer<Result<Map<String, StudentInfo>>> { result ->
            if (result is Result.Success) {
                studentDialog = MaterialDialog(context!!).apply {
                    title(R.string.dialog_title_select_student)
                    listItemsMultiChoice(items = result.data!!.keys.toList(), waitForPositiveButton = true) { _, _, list ->
                        onGroupsSelected(list.map { it.toString() }, result.data!!)
                    }
                    positiveButton(R.string.choose)
                }
            }
        }

    /**
     * Builds the group dialog the same way, passes the chosen names to onStudentsSelected and
     * dismisses the dialog afterwards.
     */
    private val groupsObserver =
        Observer<Result<Map<String, Group>>> { result ->
            if (result is Result.Success) {
                groupDialog = MaterialDialog(context!!).apply {
                    title(R.string.dialog_title_select_groups)
                    listItemsMultiChoice(items = result.data!!.keys.toList(), waitForPositiveButton = true) { _, _, groupNames ->
                        onStudentsSelected(groupNames.map { it.toString() }, result.data!!)
                        groupDialog?.dismiss()
                    }
                    positiveButton(R.string.choose)
                }
            }
        }

    /**
     * Resolves the chosen names against the group map, skipping any name that has no entry. The
     * downloadId argument must be present and parse as an Int, or this throws.
     */
    private fun onStudentsSelected(
        list: List<String>,
        groups: Map<String, Group>
    ) {
        val selectedGroups = mutableListOf<Group>()
        list.forEach { group -> if (groups.containsKey(group)) groups[group]?.let { selectedGroups.add(it) } }
        val groupIds = selectedGroups.mapTo(ArrayList()) { it.groupId }
        // The ids above and the values below are read but not used further.
        ProfilePrefs.getStudentId(activity!!)
        arguments?.getString("downloadId")!!.toInt()
    }

    /**
     * Resolves the chosen names to StudentInfo entries; each chosen student's studentId must be
     * non-null and numeric, or the mapping throws.
     */
    private fun onGroupsSelected(list: List<String>, students: Map<String, StudentInfo>) {
        val selectedStudents = mutableListOf<StudentInfo>()
        list.forEach { student ->
            if (students.containsKey(student)) students[student]?.let { selectedStudents.add(it) }
        }
        val studentId = selectedStudents.mapTo(ArrayList()) { it.studentId!!.toInt() }
        // The ids above and the values below are read but not used further.
        ProfilePrefs.getStudentId(activity!!)
        arguments?.getString("downloadId")!!.toInt()
    }

    /**
     * Implemented by the host activity; the download and take-test buttons delegate to it.
     */
    interface Callback {
        fun onDownloadClicked()

        fun onTakeTestClicked()
    }

    /**
     * The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
     * LiveData hands the latest value to a new observer, so a load that finished before this point
     * is not lost.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.instituteGroupsOutcome.observe(viewLifecycleOwner, groupsObserver)
        mViewModel.instituteStudentOutcome.observe(viewLifecycleOwner, studentsObserver)
        mViewModel.allStudentsFromGroupOutcome.observe(viewLifecycleOwner, noOpObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
