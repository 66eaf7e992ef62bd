/*
 * Collects the details of a new meeting or schedule (subject, date, start and end time,
 * description, optional termination date and receivers) and hands them to ReviewPresenter as a
 * MeetingPayload. onViewCreated reads the appointment type from the arguments, wires every picker
 * and asks the presenter for groups and students. The presenter answers through showGroups and
 * showStudents, which fill the maps the group and student pickers read. The save menu item runs
 * validateBeforeSave and validateInput, then createZoomMeeting. The date and time pickers store a
 * display text and a machine-format tag on their labels, and the payload is built from those tags.
 * A success reply shows a toast and leaves the screen.
 */
package app.institute

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.TimePicker
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.base2.MvpFragment
import app.contacts.ContactAdapter
import app.contacts.model.ContactItem
import app.group.model.Group
import app.group.model.TeacherInfo
import app.model.meeting.MeetingResponse
import app.notification2.MeetingScope
import app.notification2.MeetingPayload
import app.notification2.MessageResponse
import app.notification2.Notification2
import app.notification2.RepeatFrequency
import app.appointment.meeting.ScheduleView
import app.student.response.StudentInfo
import app.ui.mvp.Presenter
import app.util.*
import app.util.ViewUtils2.text
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.vpsjangipur.R
import com.brasaren.myelsalib.R as AppR
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * Implements ScheduleView so the presenter can push groups, students, progress and results back;
 * as the OnDateSetListener it receives the main date picker's choice.
 */
class ScheduleMeetingFragment : MvpFragment<ReviewPresenter>(), DatePickerDialog.OnDateSetListener,
    ScheduleView {
    /**
     * Keyed by the text shown in the group picker; the picker's chosen names are looked up here,
     * and showGroups replaces the whole content.
     */
    private val mGroups: MutableMap<String, Group> = HashMap()
    /**
     * Keyed by the student name shown in the selection dialog; the dialog, the search filter and
     * ConfirmStudents all work from these keys.
     */
    internal val mStudents: MutableMap<String, StudentInfo> = HashMap()
    /**
     * Read only in createZoomMeeting, under selectedGroupId, to find the teacher to notify for a
     * MEETING when the user's role is neither TA nor A1.
     */
    private val groupsById: MutableMap<String, TeacherInfo> = HashMap()
    /**
     * Filled by the group picker and trimmed by chip close icons; validateBeforeSave needs it
     * non-empty on the group path, and createZoomMeeting turns each entry into a notification.
     */
    internal val selectedGroups: MutableList<Group> = ArrayList()
    /**
     * Replaced as a whole each time ConfirmStudents runs; createZoomMeeting turns each entry into
     * an "Individual" notification.
     */
    internal val selectedStudents: MutableList<StudentInfo> = ArrayList()
    /**
     * Null until picked; setStartTime and setEndTime each compare against the other value so the
     * start never ends up after the end.
     */
    private var startTime: LocalTime? = null
    private var endTime: LocalTime? = null
    /**
     * Stays SELF unless the arguments name another scope; it picks the title, the visible fields,
     * the validation path and the notification entries.
     */
    private var appointmentType: MeetingScope = MeetingScope.SELF
    /**
     * Set in onAttach and cleared in onDetach; only the newBatch click uses it.
     */
    private var listener: OnNewBatchListener? = null

    /**
     * Label matching ignores case: "Once" hides the termination date row, and each other known
     * label sets a one-letter repeatCode, for example "Weekly" gives "W", and shows the row. An
     * unmatched label leaves repeatCode as it was but still shows the row. A visible row makes
     * validateInput require a termination date.
     */
    internal fun setRepeatType(i: Int, s: String) {
        RepeatFrequency.fromCode(i)
        if (s.equals("Once", true)) {
            requireView().findViewById<LinearLayout>(R.id.terminateDateLayout).hide()
        } else {
            when {
                s.equals("Daily", true) -> repeatCode = "D"

                s.equals("Weekly", true) -> repeatCode = "W"

                s.equals("monthly", true) -> repeatCode = "M"

                s.equals("Yearly", true) -> repeatCode = "Y"

            }
            requireView().findViewById<LinearLayout>(R.id.terminateDateLayout).show()
        }
        requireView().findViewById<TextView>(R.id.lblRepeatType).text = s
    }

    /**
     * Only the label text is kept; the chosen type is not stored in any field of this fragment.
     */
    internal fun setNotifyType(i: Int, s: String) {
        Notification2.NotificationType.fromCode(i)
        requireView().findViewById<TextView>(R.id.lblNotifyType).text = s
    }

    /**
     * Index 0 sets receiverType to "Group" and any other index sets "Teacher"; that value decides
     * which picker txtReceiver opens, which validation runs and which notifications are built.
     */
    private fun showScheduleTypePicker() {
        MaterialDialog(requireContext()).show {
            title(R.string.dialog_title_schedule)
            listItemsSingleChoice(R.array.schedule_types) { _: MaterialDialog, i: Int, s: CharSequence ->
                // the chosen type decides whether groups or students are picked as receivers
                requireView().findViewById<EditText>(R.id.txtType).setText(s)
                receiverType = if (i == 0) "Group" else "Teacher"
            }
            positiveButton(R.string.choose)
        }
    }
    /**
     * Built on first use and then reused, so the previous choice stays checked when it is shown
     * again.
     */
    private val mRepeatModeDialog: MaterialDialog by lazy {
        MaterialDialog(requireContext()).apply {
            title(R.string.dialog_title_repeat_mode)
            listItemsSingleChoice(R.array.repeat_mode) { _: MaterialDialog, i: Int, s: CharSequence ->
                setRepeatType(i, s.toString())
            }
        }
    }
    /**
     * Built lazily and reused like the repeat dialog; choosing an item only updates lblNotifyType.
     */
    private val mNotifyTypeDialog: MaterialDialog by lazy {
        MaterialDialog(requireContext()).apply {
            title(R.string.dialog_title_notify)
            listItemsSingleChoice(R.array.notify_types) { _: MaterialDialog, i: Int, s: CharSequence ->
                setNotifyType(i, s.toString())
            }
        }
    }
    /**
     * Only used as the key into groupsById.
     */
    private var selectedGroupId: String = ""
    override fun getLayout(): Int = R.layout.fragment_schedule_meeting
    override fun getMenu(): Int = R.menu.menu_done
    /**
     * Stays a single space until a repeating mode is chosen, and that value is sent as
     * repeatParameter.
     */
    private var repeatCode:String = " "
    /**
     * Holds "yyyy-MM-dd" text from the termination picker and is sent as terminationDate; it stays
     * empty until a date is picked.
     */
    private var terminateDate:String = ""
    /**
     * Empty until the schedule type picker is used; any value other than "Group" leads to the
     * student path.
     */
    internal var receiverType: String = ""
    /**
     * Created anew each time the student dialog opens; ConfirmStudents and filterStudent
     * dereference it with !!, so they rely on that dialog having been opened.
     */
    internal var studentAdapter: ContactAdapter? = null
    /**
     * Rebuilt from the keys of mStudents every time the student dialog opens.
     */
    internal val studentItems: ArrayList<ContactItem> = ArrayList<ContactItem>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setIcon(AppR.drawable.ic_close_white_24dp)
    }

    /**
     * The host activity must implement OnNewBatchListener; otherwise attaching throws a
     * RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnNewBatchListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OncallBackListener")
        }
    }

    /**
     * DatePicker months are zero-based, hence month + 1. For example, month = 2 and dayOfMonth = 9
     * give the text "09 Mar <year>" and the tag "<year>-03-09". createZoomMeeting reads the tag,
     * not the text.
     */
    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val date = LocalDate.of(year, month + 1, dayOfMonth)
        requireView().findViewById<TextView>(R.id.lblDate).text = date.format(DateTimeFormatter.ofPattern("dd MMM yyyy"))
        requireView().findViewById<TextView>(R.id.lblDate).tag = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    }

    /**
     * Dropping the reference stops a newBatch click from reaching a host this fragment has left.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    /**
     * SELF and SCHEDULE check the type and receivers first; MEETING has no receiver field, so it
     * goes straight to the field checks. The save item is always reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            when (appointmentType) {
                MeetingScope.SELF -> validateBeforeSave()
                MeetingScope.SCHEDULE -> validateBeforeSave()
                MeetingScope.MEETING -> validateInput()
                else -> {}
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument must be a String holding the name of a MeetingScope constant, because
        // valueOf throws for any other name; without arguments the default SELF stays.
        arguments?.let {
            appointmentType = MeetingScope.valueOf(it["bundle_key_appointment_type"] as String)
        }
        when (appointmentType) {
            MeetingScope.SELF -> {
                setTitle("Create new schedule")
                requireView().findViewById<EditText>(R.id.txtReceiver).hint = "Select group"
            }
            MeetingScope.SCHEDULE -> {
                setTitle("Create live classes")
                requireView().findViewById<EditText>(R.id.txtType).setText("Meeting to")
                // Roles TA and A1 choose groups, so they get the group hint; every other role gets
                // the teacher hint.
                if (ProfilePrefs.getUserRole(requireContext()) == "TA"){
                    requireView().findViewById<EditText>(R.id.txtReceiver).hint = "Select group"
                } else if(ProfilePrefs.getUserRole(requireContext()) == "A1"){
                    requireView().findViewById<EditText>(R.id.txtReceiver).hint = "Select group"
                }else{
                    requireView().findViewById<EditText>(R.id.txtReceiver).hint = "Select teacher"
                }
            }
            // An appointment has no receiver or notify-by choice, so those views are hidden, along
            // with the progress bar.
            MeetingScope.MEETING -> {
                setTitle("Create new appointment")
                requireView().findViewById<EditText>(R.id.txtReceiver).hide()
                requireView().findViewById<Space>(R.id.topSpace).hide()
                isProcessing(false)
                requireView().findViewById<LinearLayout>(R.id.notifyByLayout).hide()
            }
            else -> {}
        }
        // Captured once per view creation; it supplies the pickers' initial values and the lower
        // limit for dates.
        val calendar = Calendar.getInstance()
        requireView().findViewById<LinearLayout>(R.id.dateLayout).setOnClickListener {
            val datePicker = DatePickerDialog(requireContext(), R.style.DatePickerTheme, this, calendar.year,
                    calendar.month, calendar.dayOfMonth)
            // One second before the captured instant keeps that day selectable while earlier days
            // are blocked.
            datePicker.datePicker.minDate = calendar.timeInMillis - 1000
            datePicker.show()
            // AlertDialog buttons exist only after show(), so they are styled here, after the
            // dialog is displayed.
            datePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getColorCompat(AppR.color.colorPrimary))
            datePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
            datePicker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getColorCompat(AppR.color.colorPrimary))
            datePicker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
        }
        requireView().findViewById<LinearLayout>(R.id.repeatLayout).hide()


        // Works like onDateSet for lblTerminateDate and also stores the same date in terminateDate
        // for the payload.
        requireView().findViewById<LinearLayout>(R.id.terminateDateLayout).setOnClickListener {


            val datePickerDialog = DatePickerDialog(requireContext()
                , R.style.DatePickerTheme, { _: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
                val date = LocalDate.of(year, month + 1, dayOfMonth)
                requireView().findViewById<TextView>(R.id.lblTerminateDate).text = date.format(DateTimeFormatter.ofPattern("dd MMM yyyy"))
                requireView().findViewById<TextView>(R.id.lblTerminateDate).tag = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))

                    val formatter = DecimalFormat("00")
                    // For example, month = 6 and dayOfMonth = 5 give "<year>-07-05".
                    terminateDate = "$year-${formatter.format(month+1)}-${formatter.format(dayOfMonth)}"

            }, calendar.year,
                calendar.month, calendar.dayOfMonth)
            datePickerDialog.datePicker.minDate = calendar.timeInMillis - 1000
            datePickerDialog.show()


            datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getColorCompat(AppR.color.colorPrimary))
            datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
            datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getColorCompat(AppR.color.colorPrimary))
            datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
        }
        // Opens at the last chosen start time or else the calendar's time, in 12-hour mode (the
        // false argument).
        requireView().findViewById<LinearLayout>(R.id.startTimeLayout).setOnClickListener {
            val timePickerDialog = TimePickerDialog(requireContext(), R.style.DatePickerTheme, { _: TimePicker, hourOfDay: Int, minute: Int ->
                setStartTime(hourOfDay, minute)
            }, startTime?.hour
                    ?: calendar.hour, startTime?.minute ?: calendar.minute(), false)
            timePickerDialog.show()
            timePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getColorCompat(AppR.color.colorPrimary))
            timePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
            timePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getColorCompat(AppR.color.colorPrimary))
            timePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
        }
        // Mirrors the start time picker, starting from the last chosen end time.
        requireView().findViewById<LinearLayout>(R.id.endTimeLayout).setOnClickListener {
            val timePickerDialog = TimePickerDialog(requireContext(), R.style.DatePickerTheme, { _: TimePicker, hourOfDay: Int, minute: Int ->
                setEndTime(hourOfDay ,minute)
            }, endTime?.hour ?: calendar.hour, endTime?.minute ?: calendar.minute(), false)
            timePickerDialog.show()
            timePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getColorCompat(AppR.color.colorPrimary))
            timePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
            timePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getColorCompat(AppR.color.colorPrimary))
            timePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
        }
        requireView().findViewById<LinearLayout>(R.id.repeatLayout).setOnClickListener { mRepeatModeDialog.show() }
        requireView().findViewById<LinearLayout>(R.id.notifyByLayout).setOnClickListener { mNotifyTypeDialog.show() }
        requireView().findViewById<EditText>(R.id.txtType).setOnClickListener {
            showScheduleTypePicker()
        }
        // "Group" opens the group picker only for SELF and SCHEDULE; any other receiverType opens
        // the student dialog, which needs the students already loaded.
        requireView().findViewById<EditText>(R.id.txtReceiver).setOnClickListener {
            if (receiverType == "Group")
                when (appointmentType) {
                    MeetingScope.SELF -> showGroupPicker()
                    MeetingScope.SCHEDULE -> showGroupPicker()
                    else -> {}
                }
            else{
                if (mStudents.isNullOrEmpty()){
                    showToast(message = "Fetching students, please wait...")

                }else {
                    val activity = requireActivity()
                    val iterator = mStudents.keys
                    val dialog = Dialog(activity)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    // The dialog takes 90% of the screen width and 99% of its height; a 1080 px
                    // wide screen gives 972 px.
                    val dw: Double = (resources.displayMetrics.widthPixels * 0.9)
                    val dh: Double = (resources.displayMetrics.heightPixels * 0.99)
                    dialog.setContentView(R.layout.activity_alladdstudent)

                    val window: Window? = dialog.window
                    if (window != null) {
                        window.setLayout(dw.toInt(), dh.toInt())
                    }
                    dialog.setCanceledOnTouchOutside(false)
                    val close = dialog.findViewById<MaterialButton>(R.id.btn_close)
                    val searchText = dialog.findViewById<EditText>(R.id.search_text)

                    val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerViewProgramList)
                    // Each student name becomes an item with a blank number, in the key order of
                    // mStudents.
                    studentItems.clear()
                    for (o in iterator) {
                        val item = ContactItem()

                        item.name = o
                        item.number = ""

                        studentItems.add(item)
                    }
                    close.text = "Select Students"
                    // The close button is relabelled and acts as the confirm action that copies
                    // the checked students.
                    close.setOnClickListener(ConfirmStudents(dialog))
                    studentAdapter = ContactAdapter(activity, studentItems)
                    recyclerView.adapter = studentAdapter

                    recyclerView.layoutManager = LinearLayoutManager(activity)
                    searchText.hint = "Search Students..."
                    // Each edit in the search box refilters the adapter through filterStudent.
                    searchText.addTextChangedListener(StudentSearch())
                    dialog.show()
                }
            }
        }

        // Groups and students are requested once per view creation and arrive through showGroups
        // and showStudents. Without a network the maps stay empty, and the pickers only show their
        // "Fetching" toasts.
        val institutionId = ProfilePrefs.getInstitutionId(requireContext())
        if (isNetworkAvailable(requireActivity())) {
            ReviewPresenter(this).getGroups(institutionId.toString())
            ReviewPresenter(this).getStudents(institutionId.toString())
        } else showToast(message = "Please check your internet connection")
        // Clears the chosen type and asks the host activity to start a new batch.
        requireView().findViewById<TextView>(R.id.newBatch).setOnClickListener {
            requireView().findViewById<EditText>(R.id.txtType).setText("")
            listener?.onNewBatch()
        }
    }
    override fun showMessage(@StringRes messageId: Int) {
        requireView().findViewById<EditText>(R.id.txtReceiver).showError(messageId)
    }

    /**
     * Each call returns a new presenter bound to this view.
     */
    override fun getPresenter(): ReviewPresenter = ReviewPresenter(this)


    /**
     * Checks the type first, then the receivers. Group and student selection errors are shown on
     * lblDate, and any receiverType other than "Group" requires at least one student.
     */
    private fun validateBeforeSave() {
        when {
            requireView().findViewById<EditText>(R.id.txtType).isEmpty() -> showToast(R.string.err_empty_type)
            receiverType == "Group" -> if (selectedGroups.isEmpty()) requireView().findViewById<TextView>(R.id.lblDate).showError(R.string.err_select_group) else validateInput()
            selectedStudents.isEmpty() -> requireView().findViewById<TextView>(R.id.lblDate).showError(R.string.err_select_student)
            else -> validateInput()
        }
    }
    /**
     * Checks run in order and stop at the first field reported empty. The termination date is
     * required only while its row is visible, that is, after a repeating mode was chosen.
     */
    private fun validateInput() {
        when {
            requireView().findViewById<EditText>(R.id.txtSubject).isEmpty(R.string.err_empty_subject) -> return
            requireView().findViewById<TextView>(R.id.lblDate).isEmpty(R.string.err_empty_date) -> return
            requireView().findViewById<TextView>(R.id.lblStartTime).isEmpty(R.string.err_empty_start_time) -> return
            requireView().findViewById<TextView>(R.id.lblEndTime).isEmpty(R.string.err_empty_end_time) -> return
            requireView().findViewById<EditText>(R.id.txtDescription).isEmpty(R.string.err_empty_description) -> return
            requireView().findViewById<LinearLayout>(R.id.terminateDateLayout).visibility==View.VISIBLE -> if (requireView().findViewById<TextView>(R.id.lblTerminateDate).isEmpty(R.string.err_empty_date)) return else createZoomMeeting()
            else -> {
                    createZoomMeeting()
            }
        }
    }

    override fun showCreatedSchedule() {
        showToast(R.string.msg_schedule_created)
        onBackPressed()
    }

    /**
     * Only a "success" status shows the server message and leaves the screen; any other status
     * does nothing here.
     */
    override fun showGroupDetails(zoomDetals: MeetingResponse) {
        if(zoomDetals.attributes.status == "success"){
            showToast(message = zoomDetals.attributes.message)
            onBackPressed()
        }
    }




    /**
     * The map is a val, so it is refilled in place rather than reassigned.
     */
    override fun showGroups(groups: Map<String, Group>) {
        mGroups.also {
            it.clear()
            it.putAll(groups)
        }
    }

    /**
     * Refilled in place like mGroups; the next opening of the student dialog lists the new keys.
     */
    override fun showStudents(students: Map<String, StudentInfo>) {
        mStudents.also {
            it.clear()
            it.putAll(students)
        }
    }

    override fun isProcessing(uploading: Boolean) {
        requireView().findViewById<View>(R.id.scheduleProgressBar).run { if (uploading) show() else hide() }
    }

    /**
     * The date and time strings join the labels' tags. For example, a date tag "<year>-03-09" and
     * a start tag "09:30:00" give "<year>-03-09T09:30:00". The payload also sets a fixed location,
     * meeting type, lastUpdatedBy and isRepeat.
     */
    private fun createZoomMeeting() {

        val meetingPayload = MeetingPayload().apply {
            subject = text(requireView().findViewById<EditText>(R.id.txtSubject))
            startDate = "${requireView().findViewById<TextView>(R.id.lblDate).tag}T${requireView().findViewById<TextView>(R.id.lblStartTime).tag}"
            endDate = "${requireView().findViewById<TextView>(R.id.lblDate).tag}T${requireView().findViewById<TextView>(R.id.lblEndTime).tag}"
            description = text(requireView().findViewById<EditText>(R.id.txtDescription))
            teacherId = ProfilePrefs.getStudentId(requireContext())
            institutionId = ProfilePrefs.getInstitutionId(requireContext())
            createdBy = ProfilePrefs(requireContext()).email
            location = "Kolkata"
            meetingType = "All"
            val meetinDet = java.util.ArrayList<Notification2>()

            // roles TA and A1 notify the chosen receivers; anyone else only the selected teacher of a meeting
            if (ProfilePrefs.getUserRole(requireContext()) == "TA" || ProfilePrefs.getUserRole(requireContext()) == "A1") {
                if(receiverType == "Group"){
                    when (appointmentType) {
                        // SELF labels each group entry with the scope's display name, while
                        // SCHEDULE uses "Group"; both send the group id.
                        MeetingScope.SELF -> for (d in selectedGroups) meetinDet.add(Notification2(appointmentType.displayName(), d.groupId, type = "Mail"))
                        MeetingScope.SCHEDULE -> for (d in selectedGroups) meetinDet.add(Notification2("Group", d.groupId, type = "Mail"))
                        else  ->
                            meetinDet.add(Notification2(appointmentType.displayName(), type = "Mail"))
                    }
                }else{
                    when (appointmentType) {
                        // Integer.parseInt throws NumberFormatException when a studentId is not
                        // numeric.
                        MeetingScope.SELF -> for (d in selectedStudents) meetinDet.add(Notification2("Individual", Integer.parseInt(d.studentId), type = "Mail"))
                        MeetingScope.SCHEDULE -> for (d in selectedStudents) meetinDet.add(Notification2("Individual", Integer.parseInt(d.studentId), type = "Mail"))
                        else  ->
                            meetinDet.add(Notification2(appointmentType.displayName(), type = "Mail"))
                    }

                }
            } else if (appointmentType == MeetingScope.MEETING) {
                // No notification is added when selectedGroupId has no entry in groupsById, or when
                // its id is not numeric.
                groupsById[selectedGroupId]?.institutionUserIdTeacher?.toIntOrNull()?.let { ia ->
                    meetinDet.add(Notification2("Individual", ia, type = "Mail"))
                }
            }

            notificationDetails = meetinDet
            lastUpdatedBy = "zoom"
            repeatParameter = repeatCode
            isRepeat = "N"
            terminationDate = terminateDate

        }
        // The progress bar is shown before the request is sent; the result comes back through
        // showGroupDetails.
        if (isNetworkAvailable(requireContext())) {
            ReviewPresenter(this).run {
                view?.isProcessing(true)
                createZoomMeeting(meetingPayload)
            }
        } else showToast(message = "Please check your internet connection")
    }

    override fun showMessageDetails(response: MessageResponse) {
    }

    /**
     * Each confirmed choice replaces selectedGroups and all chips. Names with no entry in mGroups
     * are skipped, and each chip shows the group's description.
     */
    private fun showGroupPicker() {
        if (mGroups.isEmpty()) {
            showToast(message = "Fetching groups, please wait...")
        } else {
            MaterialDialog(requireContext()).show {
                title(R.string.dialog_title_select_groups)
                // With waitForPositiveButton set, the selection is applied only when Choose is
                // pressed.
                listItemsMultiChoice(items = mGroups.keys.toList(), waitForPositiveButton = true) { _, _, groupNames: List<CharSequence> ->
                    selectedGroups.clear()
                    requireView().findViewById<ChipGroup>(R.id.groupContainer).removeAllViews()
                    groupNames.forEach { name ->
                        val group = mGroups[name.toString()]
                        if (group != null) {
                            selectedGroups += group
                            val chip = inflate(R.layout.item_chip) as Chip?
                            chip?.text = group.groupDescription
                            requireView().findViewById<ChipGroup>(R.id.groupContainer).addView(chip)
                            // The chip's close icon removes this group from the selection and the
                            // container.
                            if (chip != null) chip.setOnCloseIconClickListener(SelectedChipRemover(chip, group))
                        }
                    }
                }
                positiveButton(R.string.choose)
            }
        }
    }

    /**
     * Joins the checked names with ", ", so "x" and "y" give "x, y", and puts the result in
     * txtReceiver. It then replaces selectedStudents with the matching entries of mStudents and
     * closes the dialog.
     */
    inner class ConfirmStudents(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View) {
            val allChecked = StringBuilder()
            val selectedStudentName = ArrayList<StudentInfo>()
            for (item in studentAdapter!!.selectedItems) {
                val name = item.name
                if (allChecked.isEmpty()) {
                    allChecked.append(name)
                } else {
                    allChecked.append(", ").append(name)
                }
                mStudents[name]?.let { selectedStudentName.add(it) }
            }
            requireView().findViewById<EditText>(R.id.txtReceiver).setText(allChecked.toString())
            selectedStudents.clear()
            selectedStudents.addAll(selectedStudentName)
            dialog.dismiss()
        }
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and do
     * nothing.
     */
    inner class StudentSearch : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val queryText = s.toString()
            filterStudent(queryText)
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

    }

        /**
         * Compares lowercase, trimmed keys with the lowercased query, which is not trimmed: query
         * "AB" matches key " xab ", and an empty query matches every key. The adapter's items are
         * replaced and redrawn, so checked state depends on what ContactAdapter keeps.
         */
        private fun filterStudent(queryText: String){
            val studentItems: MutableList<ContactItem> = ArrayList<ContactItem>()
            for (name in mStudents.keys) {
                val participantName = name.toLowerCase().trim { it <= ' ' }
                if (participantName.contains(queryText.toLowerCase())) {
                    val item = ContactItem()
                    item.name = name

                    studentItems.add(item)
                }

            }
            studentAdapter!!.apply { items = ArrayList(studentItems) }.notifyDataSetChanged()
        }


    /**
     * A start after the current end is rejected with an error on lblDate, while an equal time is
     * accepted. For example, 14:05 shows "02:05 PM" and tags "14:05:00".
     */
    private fun setStartTime(hour: Int, minute: Int) {
        val time = LocalTime.of(hour, minute)
        if (endTime != null && time.isAfter(endTime))
            requireView().findViewById<TextView>(R.id.lblDate).showError(R.string.err_start_date)
        else {
            startTime = time
            requireView().findViewById<TextView>(R.id.lblStartTime).text = time.format(DateTimeFormatter.ofPattern("hh:mm a"))
            requireView().findViewById<TextView>(R.id.lblStartTime).tag = startTime!!.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
        }

    }

    /**
     * An end before the current start is rejected with an error on lblDate, while an equal time is
     * accepted; the tag uses the same 24-hour "HH:mm:ss" form as the start.
     */
    private fun setEndTime(hour: Int, minute: Int) {
        val time = LocalTime.of(hour, minute)
        if (startTime != null && time.isBefore(startTime))
            requireView().findViewById<TextView>(R.id.lblDate).showError(R.string.err_end_date)
        else {
            endTime = time
            requireView().findViewById<TextView>(R.id.lblEndTime).text = time.format(DateTimeFormatter.ofPattern("hh:mm a"))
            requireView().findViewById<TextView>(R.id.lblEndTime).tag = endTime!!.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
        }
    }

    /**
     * Removes the group by equality, so only the first equal entry leaves selectedGroups, and the
     * chip leaves the container.
     */
    inner class SelectedChipRemover(
        private val chip: Chip,
        private val group: Group
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            selectedGroups.remove(group)
            requireView().findViewById<ChipGroup>(R.id.groupContainer).removeView(chip)
        }
    }


    /**
     * The host activity must implement this; onAttach enforces it, and the newBatch view calls
     * onNewBatch.
     */
    interface OnNewBatchListener{
        fun onNewBatch()
    }
    companion object

}
