/*
 * Composes a message of the chosen type for one group and sends it through ManageViewModel. The
 * type comes from saved state in onCreateView, then from the arguments in onStart, and it sets the
 * title, the hint and whether the date labels show. Loaded groups fill groupMap for the pick
 * dialog, and DateSetListener stores the picked dates in the label tags. submitPost validates the
 * form, lets PostRequestBuilder fill a MailMessage and sends it as JSON.
 */
package ui.manage.group

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brasaren.vpsjangipur.R

import java.util.Calendar

import app.util.getColorCompat
import app.util.hide
import app.util.isEmpty
import app.util.isNetworkAvailable
import app.util.month
import app.util.resString
import app.util.show
import app.util.showToast
import app.util.dayOfMonth
import app.util.year
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.common.data.json.extensions.toJson
import app.base2.ViewModelFragment
import app.account.ProfilePrefs
import app.classroom.activity.MailMessage
import app.classroom.activity.MessageType
import app.group.model.Group
import kotlinx.android.synthetic.main.fragment_send_post.*
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import okhttp3.ResponseBody

class SendPostFragment : ViewModelFragment<ManageViewModel>() {

    /**
     * Stays POST until restoreNotificationType reads a saved or argument value; PostRequestBuilder
     * reads it when the message is built.
     */
    var notificationType: MessageType = MessageType.POST

    /**
     * Created once with the fragment and only read afterwards, so both date pickers open on the
     * day this instance was created.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Keyed by the strings shown in the group pick dialog, and replaced as a whole by
     * groupsObserver.
     */
    var groupMap: HashMap<String, Group> = HashMap()

    /**
     * One listener per label, made with the fragment and reused by every picker dialog that label
     * opens.
     */
    private val startDateListener = DateSetListener(1, this)
    private val endDateListener = DateSetListener(0, this)

    override fun getLayout(): Int =
        R.layout.fragment_send_post

    override fun getMenu(): Int =
        R.menu.menu_send

    /**
     * A null emission on mailDetailLiveData means the send failed and the screen stays open; any
     * other emission is treated as a successful send, so the screen toast is shown and the fragment
     * leaves the back stack.
     */
    private val sendResultObserver = Observer<ResponseBody> { body ->
        if (body == null) {
            showToast("Send failed")
            return@Observer
        }
        showToast("Send successfully")
        fragmentManager?.popBackStackImmediate()
        onBackPressed()
    }

    private val groupsObserver = Observer<Map<String, Group>> {
        // A null emission leaves the map empty, and the select button then shows the fetch message
        // instead of the dialog.
        groupMap.clear()
        it?.let { groups -> groupMap.putAll(groups) }
    }

    fun restoreNotificationType(bundle: Bundle) {
        // The key must hold the name of a MessageType constant, because MessageType.valueOf throws
        // IllegalArgumentException for any other name; onSaveInstanceState writes this same key.
        val typeString = bundle["bundle_key_notification_type"]
        notificationType = MessageType.valueOf(typeString as String)
    }

    override fun isProcessing(loading: Boolean) {
        if (loading) {
            notificationPostProgressBar.show()
        } else {
            notificationPostProgressBar.hide()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.groupsLiveData.run {
            // Removing first means a repeated onActivityCreated does not register the same
            // observer twice.
            removeObserver(groupsObserver)
            observe(this@SendPostFragment, groupsObserver)
        }
        mViewModel.mailDetailLiveData.run {
            removeObserver(sendResultObserver)
            observe(this@SendPostFragment, sendResultObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so it exists before onActivityCreated and onStart use it; the view model is
        // scoped to this fragment, not to the activity.
        mViewModel = ViewModelProviders.of(this).get(ManageViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only a recreated fragment has saved state, and onStart may still replace this type from
        // the arguments.
        savedInstanceState?.let {
            restoreNotificationType(it)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_send) {
            submitPost()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("bundle_key_notification_type", notificationType.name)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so when arguments are present their type wins over the one restored
        // from saved state.
        arguments?.let { restoreNotificationType(it) }
        val institutionId = ProfilePrefs.getInstitutionId(context!!)
        if (activity?.isNetworkAvailable()!!)
            mViewModel.loadGroups(institutionId.toString())
        else
            showToast("Please check your internet connection")
        // GENERAL and ALERT hide the date labels; every other type, POST and NOTIFICATION among
        // them, keeps them and gets the announcement header.
        when (notificationType) {
            MessageType.GENERAL -> {
                hideTimingViews()
                setTitle(resString(R.string.header_general_update))
                txtPostDescription.setHint(R.string.hint_post_desc)
            }
            MessageType.ALERT -> {
                hideTimingViews()
                setTitle(resString(R.string.header_alert))
                txtPostDescription.setHint(R.string.hint_alert_desc)
            }
            else -> {
                setTitle(resString(R.string.header_announcement))
                txtPostDescription.setHint(R.string.hint_post_desc)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnSelectClass.setOnClickListener {
            // groupMap is empty until groupsObserver has received groups, so the dialog is offered
            // only after groups have loaded.
            if (groupMap.isEmpty()) {
                showMessage(R.string.msg_fetch_activity)
                return@setOnClickListener
            }
            val dialog = MaterialDialog(context!!)
            dialog.title(R.string.dialog_title_select_groups)
            // Keys are listed in HashMap iteration order, which is unspecified;
            // waitForPositiveButton = false passes the tap to GroupPickHandler at once.
            dialog.listItems(items = groupMap.keys.toList(), waitForPositiveButton = false, selection = GroupPickHandler(
                    this))
            dialog.negativeButton(R.string.cancel).show()
        }
        lblPostStartTime.setOnClickListener {
            val currentCalendar = Calendar.getInstance()
            val pickerDialog = DatePickerDialog(context!!, R.style.DatePickerTheme, startDateListener,
                calendar.year, calendar.month, calendar.dayOfMonth)
            val datePicker = pickerDialog.datePicker
            // One second before the current moment, so today stays selectable while earlier days
            // are blocked.
            datePicker.minDate = currentCalendar.timeInMillis - 1000
            pickerDialog.show()
            // The buttons are styled after show because the dialog creates its buttons only when
            // it is shown.
            pickerDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getColorCompat(com.brasaren.myelsalib.R.color.colorPrimary))
            pickerDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
            pickerDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getColorCompat(com.brasaren.myelsalib.R.color.colorPrimary))
            pickerDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setBackgroundColor(Color.TRANSPARENT)
        }
        lblPostEndTime.setOnClickListener {
            val currentCalendar = Calendar.getInstance()
            // Same rules as the start picker; the end date is not bounded by the chosen start
            // date.
            val pickerDialog = DatePickerDialog(context!!, R.style.DatePickerTheme, endDateListener,
                calendar.year, calendar.month, calendar.dayOfMonth)
            val datePicker = pickerDialog.datePicker
            datePicker.minDate = currentCalendar.timeInMillis - 1000
            pickerDialog.show()
            pickerDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getColorCompat(com.brasaren.myelsalib.R.color.colorPrimary))
            pickerDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
            pickerDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getColorCompat(com.brasaren.myelsalib.R.color.colorPrimary))
            pickerDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setBackgroundColor(Color.TRANSPARENT)
        }
        // The floating button and the send menu action both go through submitPost.
        fb_send.setOnClickListener { submitPost() }
    }

    // kind 1 fills the start date label, kind 0 the end date label
    class DateSetListener(
        private val kind: Int,
        private val fragment: SendPostFragment
    ) : DatePickerDialog.OnDateSetListener {

        override fun onDateSet(
            view: DatePicker?,
            year: Int,
            month: Int,
            dayOfMonth: Int
        ) {
            when (kind) {
                0 -> {
                    // DatePicker months count from zero and LocalDate months from one, so a picked
                    // month 0 becomes month 1, January.
                    val localDate = LocalDate.of(year, month + 1, dayOfMonth)
                    fragment.lblPostEndTime.text =
                        localDate.format(DateTimeFormatter.ofPattern("dd MMMM yyyy"))
                    // The label shows the dd MMMM yyyy text, while its tag keeps the formatDate
                    // string that PostRequestBuilder sends.
                    fragment.lblPostEndTime.tag = fragment.formatDate(localDate)
                }
                1 -> {
                    val localDate = LocalDate.of(year, month + 1, dayOfMonth)
                    fragment.lblPostStartTime.text =
                        localDate.format(DateTimeFormatter.ofPattern("dd MMMM yyyy"))
                    fragment.lblPostStartTime.tag = fragment.formatDate(localDate)
                }
                else -> throw NullPointerException()
            }
        }
    }

    override fun showMessage(str: Int) {
        showToast(str)
    }

    /**
     * Hides both date labels and timingSpace, and nothing in this fragment shows them again.
     */
    fun hideTimingViews() {
        lblPostEndTime.hide()
        lblPostStartTime.hide()
        timingSpace.hide()
    }

    fun submitPost() {
        // The description is checked first and then the group in lblToGroup.tag; either failure
        // returns before anything is built or sent.
        if (txtPostDescription.isEmpty(R.string.err_empty_description))
            return
        if (lblToGroup.tag == null) {
            showMessage(R.string.err_select_group)
            return
        }
        val mail = MailMessage()
        // lblToGroup.tag must hold a Group here, or the cast throws ClassCastException.
        PostRequestBuilder(this, lblToGroup.tag as Group).invoke(mail)
        // With no network nothing is sent and the form keeps what was typed.
        if (activity?.isNetworkAvailable()!!)
            mViewModel.sendMailDetails(mail.toJson())
        else
            showToast("Please check your Internet connection")
    }

    // Picked date combined with the current time of day
    @Suppress("SpellCheckingInspection")
    fun formatDate(localDate: LocalDate): String {
        // Yields yyyy-MM-ddTHH:mm:ss.000+0000, where the time is the device's local time of day
        // when the date is picked and the +0000 suffix is fixed whatever the device zone.
        val dateStr = localDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        return dateStr + "T" + LocalTime.now()
            .format(DateTimeFormatter.ofPattern("HH:mm:ss")) + ".000+0000"
    }
}
