/*
 * Runs a two-step flow through AttendanceViewModel. When the view is made, it loads the students
 * of the slot named in the arguments and fills the list adapter from the reply. On submit, it
 * turns each student's active flag into one MeetingAttendance and sends that with the same slot.
 * The arguments bundle is the state the steps share: searchwithDate writes the slot back into it,
 * and submit reads StartDt, EndDt and GroupId from it. Results come back through two LiveData
 * observers, one for the student list and one for the submission.
 */
package app.attendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.meeting.data.MeetingAttendance
import app.meeting.data.MeetingParticipant
import app.meeting.data.StudentGroup
import app.meeting.data.StudentListResponse
import app.util.hide
import app.util.isNetworkAvailable
import app.util.show
import app.util.showToast
import com.brasaren.vpsjangipur.R
import okhttp3.ResponseBody

/**
 * The students of the time slot chosen in TakeAttendanceActivity, each marked present or absent
 * with a check box, and the button that submits the attendance. The arguments are "Type" ("Take",
 * "Student" or "GroupStudent"), "StartDt", "EndDt" and, for a group, "GroupId".
 */
class TakeAttendanceFragment : ViewModelFragment<AttendanceViewModel>() {

    /**
     * A usable reply replaces the adapter's list wholesale. Any other reply only hides the list,
     * and the adapter's entries stay as they were.
     */
    private val studentsObserver = Observer<StudentListResponse> { result ->
        // A failed request, a failed status and an empty list all show the same message.
        if (result?.attributes?.status == "success" && !result.responseList.isNullOrEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.commonList).show()
            requireView().findViewById<TextView>(R.id.commonMessage).hide()
            getListAdapter().run {
                studentsFilterGroups.clear()
                studentsFilterGroups.addAll(result.responseList)
                notifyDataSetChanged()
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.commonList).hide()
            requireView().findViewById<TextView>(R.id.commonMessage).show()
            requireView().findViewById<TextView>(R.id.commonMessage).setText(R.string.msg_empty_student_list)
        }
    }

    /**
     * Any non-null body counts as success, whatever it contains.
     */
    private val submitObserver = Observer<ResponseBody> { result ->
        if (result != null) {
            showToast(R.string.msg_attendance_submitted)
        } else {
            showToast(R.string.err_server_response)
        }
    }

    override fun getLayout(): Int = R.layout.fragment_take_attendance

    override fun getMenu(): Int = 0

    /**
     * Messages handed in are shown as toasts.
     */
    override fun showMessage(messageId: Int) {
        showToast(messageId)
    }

    /**
     * Only the progress bar changes; the list and the submit button stay as they are.
     */
    override fun isProcessing(value: Boolean) {
        if (value) {
            requireView().findViewById<ProgressBar>(R.id.attendanceProgress).show()
        } else {
            requireView().findViewById<ProgressBar>(R.id.attendanceProgress).hide()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, and made here so it exists before onViewCreated starts the
        // first load and before onActivityCreated registers the observers.
        mViewModel = ViewModelProviders.of(this).get(AttendanceViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each observer is removed before it is added, so repeated calls never stack
        // registrations. A reply that came before this point is still delivered, because LiveData
        // passes its current value to a newly active observer.
        mViewModel.attendanceStatus.removeObserver(studentsObserver)
        mViewModel.attendanceStatus.observe(this, studentsObserver)
        mViewModel.submitResponse.removeObserver(submitObserver)
        mViewModel.submitResponse.observe(this, submitObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.commonList).layoutManager = LinearLayoutManager(context)
        // Set before any observer or submit can run, since getListAdapter reads the adapter back
        // from the list.
        requireView().findViewById<RecyclerView>(R.id.commonList).adapter = TakeAttendanceListAdapter()
        requireView().findViewById<Button>(R.id.btnSubmitAttendance).setOnClickListener { submit() }
        // Both dates are required arguments, and a missing one throws here. The load runs again
        // every time the view is created.
        searchwithDate(arguments?.getString("StartDt")!!, arguments?.getString("EndDt")!!)
    }

    /**
     * Loads the students of the slot from [startDt] to [endDt] ("yyyy-MM-dd HH:mm:ss"); the slot
     * is kept for the submission.
     */
    fun searchwithDate(startDt: String, endDt: String) {
        // Written back so that submit sends the slot searched last. If the fragment has no
        // arguments bundle, nothing is stored.
        arguments?.putString("StartDt", startDt)
        arguments?.putString("EndDt", endDt)
        // When offline, nothing is requested and the list keeps what it showed before.
        if (isNetworkAvailable()) {
            mViewModel.loadStudents(startDt, endDt, ProfilePrefs.getStudentId(requireContext()).toString())
        } else {
            showToast(R.string.err_no_internet)
        }
    }

    private fun submit() {
        // The adapter's current list; each entry's active flag decides present or absent.
        val students = getListAdapter().studentsFilterGroups
        if (students.isEmpty()) {
            showToast(R.string.msg_empty_student_list)
            return
        }
        val groupId = arguments?.getString("GroupId")
        val attendance = MeetingAttendance()
        attendance.teacherId = ProfilePrefs.getStudentId(requireContext())
        // A GroupId of "12" gives isGroup 1 and groupId 12 on every detail. No GroupId gives
        // isGroup 0 and null group ids. A non-numeric GroupId gives isGroup 1 but null group ids.
        attendance.isGroup = if (groupId.isNullOrEmpty()) 0 else 1
        for (student in students) {
            val detail = StudentGroup()
            detail.groupId = groupId?.toIntOrNull()
            detail.studentId = student.institutionUserId.toInt()
            // Present becomes status 1, absent 0.
            detail.status = if (student.active) 1 else 0
            attendance.attendanceDetails.add(detail)
        }
        // The network check comes only after the whole record is built; when offline, the built
        // record is dropped.
        if (isNetworkAvailable()) {
            // The slot is read from the arguments again, so it is the one last passed to
            // searchwithDate.
            mViewModel.submitAttendance(attendance, arguments?.getString("StartDt")!!, arguments?.getString("EndDt")!!)
        } else {
            showToast(R.string.err_no_internet)
        }
    }

    /**
     * Reads the adapter back from the list instead of keeping a field, so it works only while the
     * view exists; requireView throws before onViewCreated and after the view is destroyed.
     */
    private fun getListAdapter(): TakeAttendanceListAdapter =
            requireView().findViewById<RecyclerView>(R.id.commonList).adapter as TakeAttendanceListAdapter

    /**
     * A plain adapter whose list the fragment fills; every change must be followed by a notify
     * call, as the students observer does.
     */
    class TakeAttendanceListAdapter : RecyclerView.Adapter<TakeAttendanceListAdapter.StudentViewHolder>() {

        /**
         * Only the fragment changes this list: the students observer replaces its contents, and
         * submit reads it.
         */
        val studentsFilterGroups = ArrayList<MeetingParticipant>()

        override fun getItemCount(): Int = studentsFilterGroups.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
            return StudentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_take_attendance, parent, false))
        }

        override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
            val student = studentsFilterGroups[position]
            // A null firstName falls back to firstNameUpper; if both are null, the name shows
            // blank.
            holder.nameText.text = student.firstName ?: student.firstNameUpper
            holder.mobileText.text = student.contactNumber
            // The old listener is removed first, so setting the state of a recycled row does not
            // change the student it showed before.
            holder.presentCheck.setOnCheckedChangeListener(null)
            holder.presentCheck.isChecked = student.active
            // The new listener gets the adapter and this row's position as it is at bind time.
            holder.presentCheck.setOnCheckedChangeListener(FilterCheckedChangeListener(this, position))
        }

        /**
         * The three views are looked up once, when the row is created, not on every bind.
         */
        class StudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal val nameText: TextView = itemView.findViewById(R.id.tv_name)
            internal val mobileText: TextView = itemView.findViewById(R.id.tv_mobileno)
            internal val presentCheck: CheckBox = itemView.findViewById(R.id.chkPresent)
        }
    }
}
