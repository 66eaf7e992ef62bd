/*
 * Collects the fields of a schedule, meeting or personal appointment and sends them as a
 * MeetingPayload, with the MeetingScope passed to newInstance choosing the kind. onViewCreated
 * reads the scope, adapts the labels, wires the date, time, repeat and receiver pickers, and
 * starts loading groups and students. Those lists come back through showGroups and showStudents
 * into the lookup maps that the pickers list. The companion helpers write picked values into the
 * fragment's fields and labels, and the label tags hold the machine formats that are later joined
 * into the payload. Saving from the menu runs validateAndSubmit or validateAndSave, then
 * buildAndSendSchedule calls saveMessage or saveSchedule on a new presenter, chosen by the repeat
 * flag.
 */
package app.appointment.meeting

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import app.account.ProfilePrefs
import app.notification2.MeetingPayload
import app.notification2.MeetingScope
import app.notification2.MessageResponse
import app.notification2.Notification2
import app.notification2.RepeatFrequency
import app.group.model.Group
import app.group.model.TeacherInfo
import app.model.meeting.MeetingResponse
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.Chip
import app.util.dayOfMonth
import app.util.getColorCompat
import app.util.hasRole
import app.util.hide
import app.util.hour
import app.util.inflate
import app.util.isEmpty
import app.util.isNetworkAvailable
import app.util.minute
import app.util.month
import app.util.show
import app.util.showError
import app.util.showToast
import app.util.textValue
import app.util.year
import kotlinx.android.synthetic.main.fragment_schedule_meeting.*
import app.base2.MvpFragment
import app.ui.mvp.Presenter
import app.student.response.StudentInfo
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * The host activity must implement CallbackListener. The fragment is also the date listener for
 * the main date picker, so onDateSet below handles that dialog.
 */
class ScheduleMeetingFragment : MvpFragment<SchedulePresenter>(), ScheduleView, DatePickerDialog.OnDateSetListener {

    /**
     * Implemented by the host activity and checked in onAttach. onNewBatchRequested fires when the
     * new-batch button is pressed, after the type field is cleared.
     */
    interface CallbackListener {
        fun onNewBatchRequested()
    }

    /**
     * Built on first show and reused afterwards. The chosen row's index and text go to
     * setRepeatType, which decides by the text, not by the index.
     */
    private val repeatModeDialog: MaterialDialog by lazy {
        MaterialDialog(context!!).title(R.string.dialog_title_repeat_mode)
            .listItemsSingleChoice(R.array.repeat_mode) { _, index, text ->
                setRepeatType(this, index, text.toString())
            }
    }

    /**
     * Built once on first use. The choice only updates the notify label text through
     * updateNotifyType.
     */
    private val notifyTypeDialog: MaterialDialog by lazy {
        MaterialDialog(context!!).title(R.string.dialog_title_notify)
            .listItemsSingleChoice(R.array.notify_types) { _, index, text ->
                updateNotifyType(this, index, text.toString())
            }
    }

    /**
     * "N" for a one-time entry and "Y" once a repeating mode is picked. buildAndSendSchedule sends
     * it as isRepeat and uses it to choose saveMessage ("N") or saveSchedule (any other value).
     */
    var repeatFlag: String? = "N"
    /**
     * Set to D, W, M or Y by setRepeatType. It keeps the single-space default until a known
     * repeating mode is picked, and is sent as repeatParameter.
     */
    private var repeatType: String? = " "
    var listener: CallbackListener? = null
    /**
     * Only a default: onViewCreated replaces it with the scope that newInstance stored in the
     * arguments.
     */
    var appointmentType = MeetingScope.SELF

    /**
     * Set from the scope in onViewCreated ("Schedule" or "Meeting") and sent as meetingType.
     */
    var appointmentTitle: String = ""
    /**
     * Filled as zero-padded yyyy-MM-dd by the termination date picker. It stays empty when no end
     * date is picked and is sent as terminationDate.
     */
    var terminateDate: String = ""
    /**
     * "Group", "Student" or empty, set by the type picker. Any value other than "Group", including
     * the empty start value, sends the receiver field and validateAndSubmit down the student path.
     */
    var receiverType: String? = ""
    /**
     * Kept alongside the labels so that setStartTime and setEndTime can refuse an inverted range
     * and the time pickers can reopen on the last chosen value.
     */
    private var startTime: LocalTime? = null
    private var endTime: LocalTime? = null
    /**
     * Keyed by the name shown in the group picker, and replaced wholesale by showGroups.
     */
    var groupsByKey = HashMap<String, Group>()
    /**
     * Keyed by the name shown in the student picker. It is replaced wholesale by showStudents and
     * stays empty until that load finishes.
     */
    var studentsByKey = HashMap<String, StudentInfo>()
    var groupsById = HashMap<String, TeacherInfo>()
    /**
     * Replaced on each confirmed group choice in showGroupPicker. For users with role TA or A1,
     * each entry yields one notification in SCHEDULE and MEETING.
     */
    var selectedGroups = ArrayList<Group>()
    /**
     * Checked by validateAndSubmit on the student path. For TA or A1 users, each entry becomes an
     * "Individual" notification keyed by its studentId.
     */
    var selectedStudents = ArrayList<StudentInfo>()
    var selectedGroupKey: String = ""

    companion object Factory {
        /**
         * The scope is stored under its enum name, and onViewCreated reads the same key back with
         * enumValueOf, so the key string and the name must match in both places.
         */
        fun newInstance(type: MeetingScope): ScheduleMeetingFragment {
            val fragment= ScheduleMeetingFragment()
            val bundle = Bundle()
            bundle.putString("bundle_key_appointment_type", type.name)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Shows the chosen notify type in its label; the fragment keeps no field for it.
         */
        internal fun updateNotifyType(
            fragment: ScheduleMeetingFragment, index: Int, text: String
        ) {
            Notification2.NotificationType.fromCode(index)
            fragment.lblNotifyType.text = text
        }


        /**
         * Sets receiverType from the scope. SCHEDULE and SELF always give "Group". MEETING gives
         * "Group" for the second row (index 1) and "Student" for any other row, and changes the
         * receiver hint to match. The chosen row's text then fills txtType, which
         * validateAndSubmit requires to be non-empty.
         */
        private fun showScheduleTypePicker(fragment: ScheduleMeetingFragment) {
            fragment.run {
                // Built fresh on every tap, unlike the lazily kept repeat and notify dialogs.
                MaterialDialog(context!!).show {
                    title(R.string.dialog_title_schedule)
                    listItemsSingleChoice(R.array.schedule_types) { _, index, text ->
                        receiverType = when (appointmentType) {
                            MeetingScope.SCHEDULE -> {
                                fragment.lblReceiver.text = "Receiver "
                                fragment.txtReceiver.hint = "Select Group "
                                "Group"
                            }
                            MeetingScope.MEETING -> {
                                fragment.lblReceiver.text = "Receiver"
                                fragment.txtReceiver.hint = "Select Student"
                                if (index == 1) {
                                    fragment.txtReceiver.hint = "Select Group"
                                    "Group"
                                } else {
                                    "Student"
                                }
                            }
                            MeetingScope.SELF -> {
                                fragment.lblReceiver.text = "Receiver "
                                fragment.txtReceiver.hint = "Select Group "
                                 "Group"
                            }
                            else -> ""
                        }
                        fragment.apply{
                            txtType.setText(text)
                            lblType.text = "Send as"
                        }
                    }
                    positiveButton(R.string.choose)
                }

            }
        }

        /**
         * Accepts an end time equal to or after startTime, or any time while no start is set. An
         * earlier time only shows err_end_date on the date label and keeps the old value. For
         * example, with a start of 10:00, picking 09:30 is refused and 10:00 is accepted.
         */
        private fun setEndTime(fragment: ScheduleMeetingFragment, hour: Int, minute: Int) {
            val selectedTime = LocalTime.of(hour, minute)
            if (fragment.startTime != null && selectedTime.isBefore(fragment.startTime)) {
                fragment.lblDate.showError(R.string.err_end_date)
            } else {
                fragment.endTime = selectedTime
                // The text shows the 12-hour form for the user. The tag holds the 24-hour HH:mm:ss
                // form that buildAndSendSchedule appends to the date tag, so 2:30 PM becomes
                // 14:30:00.
                fragment.lblEndTime.text = selectedTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
                fragment.lblEndTime.tag = fragment.endTime!!.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
            }
        }

        /**
         * Mirror of setEndTime: a start after endTime is refused with err_start_date, and equal
         * times pass.
         */
        private fun setStartTime(fragment: ScheduleMeetingFragment,hour: Int, minute: Int) {
            val selectedTime = LocalTime.of(hour, minute)
            if (fragment.endTime != null && selectedTime.isAfter(fragment.endTime)) {
                fragment.lblDate.showError(R.string.err_start_date)
            } else {
                fragment.startTime = selectedTime
                fragment.lblStartTime.text = selectedTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
                fragment.lblStartTime.tag = fragment.startTime!!.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
            }
        }


        /**
         * Decides by the row text, compared ignoring case. "Once" sets the flag to N and hides the
         * termination date row. Any other text sets the flag to Y and shows that row, and Daily,
         * Weekly, Monthly or Yearly also set repeatType to D, W, M or Y. Text that matches none of
         * these keeps the previous repeatType.
         */
        internal fun setRepeatType(fragment: ScheduleMeetingFragment, index: Int, text: String) {
            RepeatFrequency.fromCode(index)

            if (text.equals("Once", true)) {
                fragment.repeatFlag = "N"
                fragment.terminateDateLayout.hide()
            } else {
                fragment.repeatFlag = "Y"
                if (text.equals("Daily", true)) {
                    fragment.repeatType = "D"
                } else if (text.equals("Weekly", true)) {
                    fragment.repeatType = "W"
                } else if (text.equals("monthly", true)) {
                    fragment.repeatType = "M"
                } else if (text.equals("Yearly", true)) {
                    fragment.repeatType = "Y"
                }
                // Showing this row also makes validateAndSave require a termination date.
                fragment.terminateDateLayout.show()
            }
            fragment.lblRepeatType.text = text
        }
    }

    override fun getPresenter(): SchedulePresenter {
        return SchedulePresenterImpl(this)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_schedule_meeting
    }

    override fun getMenu(): Int {
        return R.menu.menu_done
    }

    /**
     * Presenter messages are shown as an error on the receiver field.
     */
    override fun showMessage(messageRes: Int) {
        txtReceiver.showError(messageRes)
    }

    override fun showGroups(groups: Map<String, Group>) {
        groupsByKey.clear()
        groupsByKey.putAll(groups)
    }


    override fun showGroupDetails(zoomDetals: MeetingResponse) {
    }


   override fun showStudents(students: Map<String, StudentInfo>) {
               studentsByKey.clear()
            studentsByKey.putAll(students)

    }

    /**
     * Both success callbacks show the same toast and leave the screen.
     */
    override fun showCreatedSchedule() {
        showToast(R.string.msg_schedule_created)
        onBackPressed()
    }

    override fun showMessageDetails(response: MessageResponse) {
        showToast(R.string.msg_schedule_created)
        onBackPressed()
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setIcon(com.brasaren.myelsalib.R.drawable.ic_close_white_24dp)
    }

    /**
     * Fails at once when the host does not implement CallbackListener, so the new-batch button can
     * always reach it while the fragment is attached; onDetach clears the reference.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is CallbackListener) context else throw RuntimeException("$context must implement OncallBackListener")
    }

    /**
     * Handles the main date picker only. DatePicker months start at 0, hence the +1, so index 0
     * becomes January. The text is for display; the yyyy-MM-dd tag is what buildAndSendSchedule
     * joins with the time tags.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val date = LocalDate.of(year, month + 1, day)
        lblDate.text = date.format(DateTimeFormatter.ofPattern("dd MMM yyyy"))
        lblDate.tag = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    }

    /**
     * Toggles the progress bar; the SELF setup also calls it with false so the bar starts hidden.
     */
    override fun isProcessing(isProcessing: Boolean) {
        if (isProcessing) scheduleProgressBar.show()
        else scheduleProgressBar.hide()
    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * The save action runs the receiver checks first for SCHEDULE and MEETING. SELF has no
     * receiver and goes straight to field validation. The item counts as handled even when
     * validation stops.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            when (appointmentType) {
                MeetingScope.SCHEDULE -> validateAndSubmit()
                MeetingScope.MEETING -> validateAndSubmit()
                MeetingScope.SELF -> validateAndSave()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the scope stays SELF.
        arguments?.let {
            appointmentType = enumValueOf<MeetingScope>(
                it.get("bundle_key_appointment_type") as String
            )
        }
        when (appointmentType) {
            MeetingScope.SCHEDULE -> {
                appointmentTitle = "Schedule"
                setTitle("Create new schedule")
                txtReceiver.hint = "Select group"
            }
            MeetingScope.MEETING -> {
                appointmentTitle = "Meeting"
                setTitle("Create new meeting")
                txtType.setText("Meeting to")
                txtReceiver.hint = when {
                    context!!.hasRole("TA") -> "Select group"
                    context!!.hasRole("A1") -> "Select group"
                    else -> "Select teacher"
                }
            }

            // The personal appointment hides the receiver field, the spacer and the notify row.
            MeetingScope.SELF -> {
                appointmentTitle = "Meeting"
                setTitle("Create new appointment")
                txtReceiver.hide()
                topSpace.hide()
                isProcessing(false)
                notifyByLayout.hide()
            }
        }
        // Captured once when the view is created. The date pickers open on this day and use it as
        // the earliest selectable date, and the time pickers fall back to its hour and minute.
        val calendar = Calendar.getInstance()




        dateLayout.setOnClickListener {
            val datePicker = DatePickerDialog(
                context!!,
                R.style.DatePickerTheme,
                this,
                calendar.year,
                calendar.month,
                calendar.dayOfMonth
            )
            // Set one second before the captured moment, so the current day stays selectable while
            // earlier days are blocked.
            datePicker.datePicker.minDate = calendar.timeInMillis - 1000
            datePicker.show()
            // An AlertDialog's buttons exist only after show(), so the colors are applied
            // afterwards.
            datePicker.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getColorCompat(com.brasaren.myelsalib.R.color.colorPrimary))
            datePicker.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
            datePicker.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(getColorCompat(com.brasaren.myelsalib.R.color.colorPrimary))
            datePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
        }

        terminateDateLayout.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                context!!, R.style.DatePickerTheme,
                DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    val date = LocalDate.of(year, month + 1, day)
                    lblTerminateDate.text = date.format(DateTimeFormatter.ofPattern("dd MMM yyyy"))
                    lblTerminateDate.tag = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    // Month index 2 and day 5 give "-03-05". This string, not the tag, is what the
                    // payload sends as the termination date.
                    val df = DecimalFormat("00") // add 0 to match with two digit length
                    terminateDate = year.toString() + "-" + df.format((month + 1)) + "-" + df.format((day))
                },  calendar.year,
                calendar.month,
                calendar.dayOfMonth
            )
            datePickerDialog.datePicker.minDate = calendar.timeInMillis - 1000
            datePickerDialog.show()
            datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getColorCompat(com.brasaren.myelsalib.R.color.colorPrimary))
            datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
            datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(getColorCompat(com.brasaren.myelsalib.R.color.colorPrimary))
            datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
        }

        // Opens on the last chosen start time or the captured current time, in 12-hour mode, and
        // setStartTime checks the result.
        startTimeLayout.setOnClickListener {
            val dialog =  TimePickerDialog(
                    /* context = */ context,
                    /* themeResId = */ R.style.DatePickerTheme,
                    /* listener = */ TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                        setStartTime(this, hour, minute)
                    },
                    /* hourOfDay = */ startTime?.hour ?: calendar.hour(),
                    /* minute = */ startTime?.minute ?: calendar.minute(),
                    /* is24HourView = */ false
            )
            dialog.show()
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getColorCompat(com.brasaren.myelsalib.R.color.colorPrimary))
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(getColorCompat(com.brasaren.myelsalib.R.color.colorPrimary))
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
        }

        endTimeLayout.setOnClickListener {
            val dialog =
               TimePickerDialog(
                    /* context = */ context,
                    /* themeResId = */ R.style.DatePickerTheme,
                    /* listener = */ TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                        setEndTime(this, hour, minute)
                    },
                    /* hourOfDay = */ endTime?.hour ?: calendar.hour(),
                    /* minute = */ endTime?.minute ?: calendar.minute(),
                    /* is24HourView = */ false
            )
            dialog.show()
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getColorCompat(com.brasaren.myelsalib.R.color.colorPrimary))
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(getColorCompat(com.brasaren.myelsalib.R.color.colorPrimary))
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
        }

        // Both lazy dialogs are created on their first tap and reused after that.
        repeatLayout.setOnClickListener { repeatModeDialog.show() }

        notifyByLayout.setOnClickListener { notifyTypeDialog.show() }

        txtType.setOnClickListener {
            showScheduleTypePicker(this)
        }
        // A "Group" receiver opens the group picker only in SCHEDULE and MEETING. Any other
        // receiverType, including empty, opens the student list, or a waiting toast while
        // studentsByKey is still empty.
        txtReceiver.setOnClickListener {

            if (receiverType == "Group") {
                when (appointmentType) {
                    MeetingScope.SCHEDULE -> {
                        showGroupPicker()
                    }
                    MeetingScope.MEETING -> {
                        showGroupPicker()
                    }
                    else -> {}
                }
            }
            else {
                if (studentsByKey.isEmpty()) {
                    showToast("Fetching students, please wait...")
                } else {
                    MaterialDialog(context!!).show {
                        title(R.string.dialog_title_select_student)
                        // The items are the map keys. The choice is applied only on the positive
                        // button, through a SelectedStudentsUpdater given this fragment.
                        listItemsMultiChoice(items = studentsByKey.keys.toList(),
                            waitForPositiveButton = true,
                            selection = SelectedStudentsUpdater(
                                this@ScheduleMeetingFragment
                            )
                        )
                        positiveButton(R.string.choose)
                    }
                }
            }

        }



                // Loads both lists once per view creation, each through its own presenter
                // instance, and the results arrive in showGroups and showStudents. Without network
                // the maps stay empty and the pickers keep showing their waiting toasts.
                val instituteId = ProfilePrefs.getInstitutionId(context!!)
                if (activity?.isNetworkAvailable()!!) {

         SchedulePresenterImpl(this@ScheduleMeetingFragment)
                        .loadGroups(instituteId.toString())

                   SchedulePresenterImpl(this@ScheduleMeetingFragment)
                       .loadStudents(instituteId.toString())


                } else this@ScheduleMeetingFragment.showToast("Please check your internet connection")

        // Clears the chosen type before handing control to the host.
        newBatch.setOnClickListener { txtType.setText("")
            listener?.onNewBatchRequested()
        }
    }

    /**
     * Each confirmation replaces the earlier choice. selectedGroups and the chip row are cleared,
     * then refilled from the chosen names, skipping any name that is not in groupsByKey. Every
     * chip shows the group description and gets a GroupChipRemoveListener for its close icon.
     */
    private fun showGroupPicker() {
        if (groupsByKey.isEmpty()) {
            showToast("Fetching groups, please wait...")
        } else {
            MaterialDialog(context!!).show {
                title(R.string.dialog_title_select_groups)
                listItemsMultiChoice(items = groupsByKey.keys.toList(),
                    waitForPositiveButton = true,
                    selection = { _, _, groupNames ->

                        selectedGroups.clear()
                        this@ScheduleMeetingFragment.groupContainer.removeAllViews()
                        for (item in groupNames) {
                            groupsByKey[item as String]?.let {
                                selectedGroups.add(it)
                                val chip = inflate<Chip>(R.layout.item_chip) as Chip?
                                chip?.text = it.groupDescription
                                this@ScheduleMeetingFragment.groupContainer.addView(chip)
                                if (chip != null) {
                                    chip.setOnCloseIconClickListener(
                                        GroupChipRemoveListener(
                                            this@ScheduleMeetingFragment,
                                            chip,
                                            it
                                        )
                                    )
                                }
                            }
                        }
                    }
                ) // Enable multiple choice
                positiveButton(R.string.choose)
            }
        }
    }

    /**
     * Stops at the first check that fails, in the order subject, date, start time, end time,
     * description. The termination date is checked only while its row is visible, which
     * setRepeatType controls.
     */
    private fun validateAndSave() {
        if (txtSubject.isEmpty(R.string.err_empty_subject)) return
        if (lblDate.isEmpty(R.string.err_empty_date)) return
        if (lblStartTime.isEmpty(R.string.err_empty_start_time)) return
        if (lblEndTime.isEmpty(R.string.err_empty_end_time)) return
        if (txtDescription.isEmpty(R.string.err_empty_description)) return

        if (terminateDateLayout.visibility == View.VISIBLE) {
            if (lblTerminateDate.isEmpty(R.string.err_empty_date)) return
        }
        buildAndSendSchedule()
    }

    /**
     * Requires a chosen type, then at least one selected group or student depending on
     * receiverType, with the selection errors shown on the date label. Only after that do the
     * common field checks run.
     */
    private fun validateAndSubmit() {
        if (txtType.isEmpty()) {
            showToast(R.string.err_empty_type)
        } else if(receiverType == "Group") {
            if (selectedGroups.isEmpty()) {
                lblDate.showError(R.string.err_select_group)
            } else  validateAndSave()

        } else if (selectedStudents.isEmpty()) {
            lblDate.showError(R.string.err_select_student)

        }else validateAndSave()
    }


    /**
     * Builds the payload from the label tags and the profile prefs. Each time is joined as date
     * tag, "T", time tag, so a start tag of 09:15:00 gives "<date>T09:15:00".
     */
    private fun buildAndSendSchedule() {
        val payload = MeetingPayload().apply {

            subject = txtSubject.textValue()
            startDate = lblDate.tag.toString() + "T"+lblStartTime.tag.toString()
            endDate = lblDate.tag.toString() + "T"+lblEndTime.tag.toString()
            description = txtDescription.textValue()
            teacherId = ProfilePrefs.getStudentId(context!!)
            institutionId = ProfilePrefs.getInstitutionId(context!!)
            createdBy =  ProfilePrefs(context!!).fullName
            location = "Kolkata"
            meetingType = appointmentTitle
             val notifyDetails = ArrayList<Notification2>()
                        // Users with neither role TA nor A1 can only get a notification for a
                        // MEETING, through the groupsById lookup. Every other scope sends them an
                        // empty list.
                        if (!(context!!.hasRole("TA")) && !(context!!.hasRole("A1"))) {
                              when(appointmentType) {
                                  MeetingScope.MEETING -> {
                                      // No notification is added when selectedGroupKey has no entry in
                                      // groupsById, or when the id is not numeric. Nothing in
                                      // this class fills groupsById or changes selectedGroupKey
                                      // from "".
                                      groupsById[selectedGroupKey]?.institutionUserIdTeacher?.toIntOrNull()?.let { teacherId ->
                                          notifyDetails.add(Notification2("Individual" , teacherId , type = "Mail"))
                                      }
                                  }
                                  else -> {}
                              }
                          }
                     else {
                        // For TA or A1 users, group receivers give one notification per selected
                        // group, tagged with the scope's display name for SCHEDULE and with
                        // "Group" for MEETING. Any other scope adds a single notification without
                        // an id.
                        if(receiverType == "Group") {
                            when(appointmentType){
                                MeetingScope.SCHEDULE -> {
                                    for (res in selectedGroups)
                                    {
                                        notifyDetails.add(Notification2(appointmentType.displayName() , res.groupId, type = "Mail"))
                                    }
                                }
                                MeetingScope.MEETING -> {
                                    for (res in selectedGroups)
                                    {
                                        notifyDetails.add(Notification2("Group" , res.groupId, type = "Mail"))
                                    }
                                }

                                else -> {
                                    notifyDetails.add(Notification2(appointmentType.displayName() , type = "Mail"))
                                }
                            }
                        } else{
                            // Student receivers give one "Individual" notification per selected
                            // student in SCHEDULE and MEETING. Each studentId must be non-null and
                            // numeric, or building the payload throws.
                            when(appointmentType){
                                MeetingScope.SCHEDULE -> {
                                    for (res in selectedStudents)
                                {
                                    notifyDetails.add(Notification2("Individual" , res.studentId!!.toInt(), type = "Mail"))
                                }
                                }
                                MeetingScope.MEETING -> {
                                    for (res in selectedStudents)
                                    {
                                        notifyDetails.add(Notification2("Individual" , res.studentId!!.toInt(), type = "Mail"))
                                    }
                                }
                                else -> {
                                    notifyDetails.add(Notification2(appointmentType.displayName() , type = "Mail"))
                                }
                            }
                        }

                    }
            notificationDetails =notifyDetails
            lastUpdatedBy =  ProfilePrefs(context!!).fullName
            repeatParameter = repeatType
            isRepeat = repeatFlag
            terminationDate = terminateDate
        }
        // A one-time entry (flag "N") goes to saveMessage and a repeating one to saveSchedule,
        // each on a fresh presenter. Without network only a toast is shown and nothing is sent.
        if (context!!.isNetworkAvailable()) {
            if (repeatFlag == "N")
        {
            SchedulePresenterImpl(this@ScheduleMeetingFragment)
                .saveMessage(payload)
            }
            else{
                SchedulePresenterImpl(this@ScheduleMeetingFragment)
                    .saveSchedule(payload)
            }

       } else this@ScheduleMeetingFragment.showToast("Please check your internet connection")
    }

}//class ScheduleMeetingFragment
