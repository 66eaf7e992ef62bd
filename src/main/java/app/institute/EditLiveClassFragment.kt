/*
 * Edits the schedule of an existing live class. onCreate takes the Detail from the arguments,
 * onViewCreated fills the form from it and wires the pickers and dialogs, and the action_save item
 * runs saveLiveClass, which builds MeetingDetails and observes the view model's update. Date and
 * times live twice on their labels: readable text and an ISO tag; saveLiveClass reads only the
 * tags, so every change has to go through onDateSet, setStartTime or setEndTime. On success the
 * host's onNewBatch runs and the fragment pops itself.
 */
package app.institute

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.account.ProfilePrefs
import app.base2.BaseFragment2
import app.group.model.Group
import app.liveclass.model.Detail
import app.liveclass.model.GarriLorViewModel
import app.model.meeting.MeetingDetails
import app.result.Result
import app.student.response.StudentInfo
import app.util.hide
import app.util.isEmpty
import app.util.show
import app.util.showToast
import app.util.textValue
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.vpsjangipur.R
import okhttp3.ResponseBody
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Calendar

/**
 * The schedule form of one live class, filled from its details: subject, description, date and
 * times can be changed and saved. The host activity must implement OnCallbackListener.
 */
class EditLiveClassFragment : BaseFragment2(), DatePickerDialog.OnDateSetListener {

    /**
     * Told after a successful update, before this fragment leaves the back stack.
     */
    interface OnCallbackListener {
        fun onNewBatch()
    }

    private val liveClassViewModel: GarriLorViewModel by viewModel()
    private lateinit var liveClass: Detail
    private var listener: OnCallbackListener? = null

    internal val selectedGroups: MutableList<Group> = ArrayList()
    internal val selectedStudents: MutableList<StudentInfo> = ArrayList()
    internal val studentsByName: MutableMap<String, StudentInfo> = HashMap()

    /**
     * The chosen times; the time pickers open at these, or at 00:00 while unset.
     */
    private var startTime: LocalTime? = null
    private var endTime: LocalTime? = null

    /**
     * Progress toggles the bar, Failure only shows a toast and leaves the form open, Success
     * toasts, tells the host and pops this fragment.
     */
    private val updateObserver = Observer<Result<ResponseBody>> {
        when (it) {
            is Result.Progress -> if (it.loading) requireView().findViewById<View>(R.id.scheduleProgressBar).show()
            else requireView().findViewById<View>(R.id.scheduleProgressBar).hide()
            is Result.Failure -> showToast(R.string.err_something_wrong)
            is Result.Success -> {
                showToast(R.string.msg_schedule_created)
                listener?.onNewBatch()
                parentFragmentManager.popBackStack()
            }
        }
    }

    override fun getLayout(): Int = R.layout.fragment_schedule_meeting

    override fun getMenu(): Int = R.menu.menu_done

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the interface fails at attach with a RuntimeException naming the context.
        listener = context as? OnCallbackListener
            ?: throw RuntimeException("$context must implement EditLiveClassFragment.OnCallbackListener")
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped so the fragment keeps no reference to a host it has left; the safe call in
        // updateObserver then does nothing.
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments throw a RuntimeException; a missing Detail under the key fails on !!
        // with a NullPointerException.
        liveClass = (arguments ?: throw RuntimeException("Invalid arguments"))
            .getParcelable("bundle_key_liveClassDetails")!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("Edit Live Class")
        // Only the schedule of the class is edited; its type and receivers stay as created.
        view.findViewById<View>(R.id.txtType).hide()
        view.findViewById<View>(R.id.newBatch).hide()
        view.findViewById<View>(R.id.txtReceiver).hide()
        // Falls back to the topic when the class has no subject.
        view.findViewById<EditText>(R.id.txtSubject).setText(liveClass.subject ?: liveClass.topic)
        view.findViewById<EditText>(R.id.txtDescription).setText(liveClass.notes)
        // The start and end are "yyyy-MM-ddTHH:mm:ss"; the date is taken from the start.
        val start = liveClass.strStartDate.split("T")
        val end = liveClass.strEndDate.split("T")
        // onDateSet adds one to the month, as a DatePicker month is zero-based, so one is taken
        // off here: March, month value 3, is passed as 2 and turned back into 3.
        onDateSet(null, LocalDate.parse(start[0]).year, LocalDate.parse(start[0]).monthValue - 1, LocalDate.parse(start[0]).dayOfMonth)
        // Only hour and minute go on, so seconds are dropped: a start of 09:30:45 shows as 09:30
        // AM and is saved as 09:30:00. A value with no "T" splits into one part, and indexing [1]
        // throws.
        LocalTime.parse(start[1]).let { setStartTime(it.hour, it.minute) }
        LocalTime.parse(end[1]).let { setEndTime(it.hour, it.minute) }
        view.findViewById<LinearLayout>(R.id.terminateDateLayout).hide()
        view.findViewById<LinearLayout>(R.id.dateLayout).setOnClickListener {
            // The picker opens at today's date, not at the date shown in the label.
            val calendar = Calendar.getInstance()
            DatePickerDialog(requireContext(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        view.findViewById<LinearLayout>(R.id.startTimeLayout).setOnClickListener {
            // The false argument asks for a 12-hour picker, matching the hh:mm a labels.
            TimePickerDialog(requireContext(), { _, hour, minute -> setStartTime(hour, minute) },
                startTime?.hour ?: 0, startTime?.minute ?: 0, false).show()
        }
        view.findViewById<LinearLayout>(R.id.endTimeLayout).setOnClickListener {
            TimePickerDialog(requireContext(), { _, hour, minute -> setEndTime(hour, minute) },
                endTime?.hour ?: 0, endTime?.minute ?: 0, false).show()
        }
        view.findViewById<LinearLayout>(R.id.repeatLayout).setOnClickListener {
            MaterialDialog(requireContext()).show {
                title(R.string.dialog_title_repeat_mode)
                listItemsSingleChoice(R.array.repeat_mode) { dialog, index, text ->
                    StudentSelectionHandler(this@EditLiveClassFragment).invoke(dialog, index, text.toString())
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.notifyByLayout).setOnClickListener {
            MaterialDialog(requireContext()).show {
                title(R.string.dialog_title_notify)
                listItemsSingleChoice(R.array.notify_types) { dialog, index, text ->
                    GroupSelectionHandler(this@EditLiveClassFragment).invoke(dialog, index, text.toString())
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            // The save item is consumed here; other ids go to the base class.
            saveLiveClass()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val date = LocalDate.of(year, month + 1, dayOfMonth)
        // The text is for reading; the tag is the ISO date that saveLiveClass joins with the time
        // tags.
        requireView().findViewById<TextView>(R.id.lblDate).text = date.format(DateTimeFormatter.ofPattern("dd MMM yyyy"))
        requireView().findViewById<TextView>(R.id.lblDate).tag = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    }

    private fun setStartTime(hour: Int, minute: Int) {
        // Example: 14:05 shows 02:05 PM on the label and stores 14:05:00 in the tag.
        startTime = LocalTime.of(hour, minute)
        requireView().findViewById<TextView>(R.id.lblStartTime).text = startTime!!.format(DateTimeFormatter.ofPattern("hh:mm a"))
        requireView().findViewById<TextView>(R.id.lblStartTime).tag = startTime!!.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
    }

    private fun setEndTime(hour: Int, minute: Int) {
        endTime = LocalTime.of(hour, minute)
        requireView().findViewById<TextView>(R.id.lblEndTime).text = endTime!!.format(DateTimeFormatter.ofPattern("hh:mm a"))
        requireView().findViewById<TextView>(R.id.lblEndTime).tag = endTime!!.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
    }

    private fun saveLiveClass() {
        when {
            // Stops at the first field for which isEmpty, given that field's message id, returns
            // true; the description is checked only after the subject passes.
            requireView().findViewById<EditText>(R.id.txtSubject).isEmpty(R.string.err_empty_subject) -> return
            requireView().findViewById<EditText>(R.id.txtDescription).isEmpty(R.string.err_empty_description) -> return
        }
        // Set by onDateSet, which onViewCreated always calls with the class's start date.
        val date = requireView().findViewById<TextView>(R.id.lblDate).tag
        val details = MeetingDetails().apply {
            teacherId = ProfilePrefs.getStudentId(requireContext())
            meetingId = liveClass.teacherMeetingId.toInt()
            zoomMeetingId = liveClass.zoomMeetingId.toInt()
            subject = requireView().findViewById<EditText>(R.id.txtSubject).textValue()
            description = requireView().findViewById<EditText>(R.id.txtDescription).textValue()
            // Date tag and time tag join into the yyyy-MM-ddTHH:mm:ss form the class came in with:
            // a date tag and 14:05:00 give dateT14:05:00.
            startTime = "${date}T${requireView().findViewById<TextView>(R.id.lblStartTime).tag}"
            endTime = "${date}T${requireView().findViewById<TextView>(R.id.lblEndTime).tag}"
        }
        // Observed with the view's lifecycle, so updateObserver stops receiving once the view is
        // destroyed.
        liveClassViewModel.updateScheduledLiveClass(details).observe(viewLifecycleOwner, updateObserver)
    }

    /**
     * Only the label texts change; the index is not used, and saveLiveClass reads neither label.
     */
    companion object {

        /** Shows the notify type chosen in the notify dialog. */
        fun applyNotifyType(owner: EditLiveClassFragment, index: Int, type: String) {
            owner.requireView().findViewById<TextView>(R.id.lblNotifyType).text = type
        }

        /** Shows the repeat mode chosen in the repeat dialog. */
        fun applyRepeatMode(owner: EditLiveClassFragment, index: Int, type: String) {
            owner.requireView().findViewById<TextView>(R.id.lblRepeatType).text = type
        }
    }
}
