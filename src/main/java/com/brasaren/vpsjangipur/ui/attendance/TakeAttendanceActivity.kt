/*
 * Lets the user pick a start and an end time on today's date and shows TakeAttendanceFragment for
 * that range. startTime and endTime hold the chosen LocalTime values. Each label shows 12-hour
 * text and keeps "HH:mm:ss" in its tag. A start later than the end is ignored, and an end before
 * the start is refused with a toast. The date-time strings passed to fragments join currentDate
 * with each label's timeText(). The filter menu switches to a group list or to student mode, and
 * picking a group loads that group's students.
 */
package com.brasaren.vpsjangipur.ui.attendance

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.core.os.bundleOf
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.vpsjangipur.R
import app.attendance.TakeAttendanceFragment
import app.base.BaseActivity
import app.group.model.Group
import app.group.model2.GroupListFragment
import app.util.hide
import app.util.hour
import app.util.isEmpty
import app.util.minute
import app.util.timeText
import kotlinx.android.synthetic.main.attendance_common_container.*
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import java.text.SimpleDateFormat
import java.util.Calendar

class TakeAttendanceActivity : BaseActivity(),
    GroupListFragment.OnShowStudentInGroupListener {
    /**
     * Null until the first setStartTime call. While null, the pickers open at the current time
     * instead.
     */
    private var startTime: LocalTime? = null
    private var endTime: LocalTime? = null
    private var currentDate =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val now = Calendar.getInstance()

        startTimeLayout!!.apply {
            setOnClickListener {
                val listener = TimePickerDialog.OnTimeSetListener { _, hourOfDay: Int, minute: Int ->
                    setStartTime(hourOfDay, minute)
                }

                // The final false asks the dialog for a 12-hour clock rather than a 24-hour one.
                TimePickerDialog(
                        this@TakeAttendanceActivity, R.style.DatePickerTheme, listener,
                        startTime?.hour ?: now.hour(),
                        startTime?.minute ?: now.minute(), false
                ).show()
            }
        }

        val date = Calendar.getInstance().time
        currentDate = SimpleDateFormat("yyyy-MM-dd").format(date)
        endTimeLayout!!.apply {
            setOnClickListener {
                val listener = TimePickerDialog.OnTimeSetListener { _, hourOfDay: Int, minute: Int ->
                    selectEndTime(hourOfDay, minute)
                }

                TimePickerDialog(
                        this@TakeAttendanceActivity, R.style.DatePickerTheme, listener,
                        endTime?.hour ?: now.hour(),
                        endTime?.minute ?: now.minute(), false
                ).show()
            }
        }

        // Start is set first while endTime is still null, so it is never clamped. The end is then
        // checked against it.
        setStartTime(now.hour(), now.minute())
        // Set 2 hours from now as end time, kept within the same day
        val startDay = now.get(Calendar.DAY_OF_YEAR)
        now.add(Calendar.HOUR_OF_DAY, 2)
        // At 14:10 the end becomes 16:10. At 22:30, adding two hours gives 00:30 on the next day;
        // DAY_OF_YEAR then differs, so the end is set to 23:59.
        if (now.get(Calendar.DAY_OF_YEAR) != startDay) selectEndTime(23, 59)
        else selectEndTime(now.hour(), now.minute())

        // Added only on first creation, in "Take" mode with the initial range.
        if (savedInstanceState == null) {
            val fragment = TakeAttendanceFragment()
            val arg = bundleOf("Type" to "Take")
            arg.putString("StartDt",getStartDateTime())
            arg.putString("EndDt",getEndDateTime())
            fragment.arguments = arg

            supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
        }
        imv_search.setOnClickListener {
            // The cast holds while a TakeAttendanceFragment is in the container. showListFor hides
            // this button before it swaps in other screens.
            val fragment = supportFragmentManager
                .findFragmentById(R.id.common_container) as TakeAttendanceFragment
            // If isEmpty reports a label empty, the search stops there and the fragment is not
            // queried.
            if (lblStartTime!!.isEmpty(R.string.err_empty_start_time)) return@setOnClickListener
            val errorField = lblEndTime!!
            if (errorField.isEmpty(R.string.err_empty_end_time)) return@setOnClickListener
            fragment.searchwithDate(getStartDateTime(),getEndDateTime())
        }

    }

    override fun getMenuRes(): Int  = R.menu.menu_attendancefilter

    override fun getLayout(): Int = R.layout.attendance_common_container

    override fun initView(bundle: Bundle?) {
        hideAppIcon()
    }

    override fun onScheduleBatchClicked() {

    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean = when (item?.itemId) {
        R.id.action_filter -> {
            MaterialDialog(this).show() {
                title(R.string.attendance_title)
                // The chosen item's text goes to showListFor, where only "Group" is treated
                // specially.
                listItemsSingleChoice(R.array.schedule_types) { _, _, text ->
                    this@TakeAttendanceActivity.showListFor(text.toString())
                }
                positiveButton(R.string.choose)
            }

            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    /**
     * currentDate has no format specifiers, so String.format returns it as is. The result is that
     * date, a space, and the end label's timeText().
     */
    fun getEndDateTime() : String{
        return String.format(currentDate, DateTimeFormatter.ofPattern("yyyy-MM-dd")) + " " + lblEndTime!!.timeText()
    }

    fun getStartDateTime() : String {
        return String.format(currentDate, DateTimeFormatter.ofPattern("yyyy-MM-dd")) + " " + lblStartTime!!.timeText()
    }
    /**
     * Both branches hide the search button and replace the container. Any text other than "Group"
     * opens student mode with an empty GroupId.
     */
    internal fun showListFor(type: String) {
        if ("Group" == type) {
            imv_search.hide()
            val fragment = GroupListFragment.newInstance("Attendance")
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .commit()
        }
        else{
            imv_search.hide()
            val fragment = TakeAttendanceFragment()
            val arg = bundleOf("Type" to "Student")
            arg.putString("StartDt",getStartDateTime())
            arg.putString("EndDt",getEndDateTime())
            arg.putString("GroupId","")
            fragment.arguments = arg
            supportFragmentManager.beginTransaction().replace(R.id.common_container, fragment).commit()
        }
    }

    /**
     * Opens "GroupStudent" mode with the chosen group's id and the range currently shown.
     */
    override fun onGroupSelected(group: Group) {
        val fragment = TakeAttendanceFragment()
        val arg = bundleOf("Type" to "GroupStudent")
        arg.putString("StartDt",getStartDateTime())
        arg.putString("EndDt",getEndDateTime())
        arg.putString("GroupId",group.groupId.toString())
        fragment.arguments = arg
        supportFragmentManager.beginTransaction().replace(R.id.common_container, fragment).commit()

    }

    /**
     * The check is strict, so a start equal to the end is accepted. For example, with the end at
     * 16:00, picking 17:00 is dropped silently and the label keeps its old value.
     */
    private fun setStartTime(hour: Int, minute: Int) {
        val newTime = LocalTime.of(hour, minute)

        // if new time is after the currently selected end time, ignore
        val endTime = endTime
        if (endTime != null && newTime.isAfter(endTime)) {
            return
        }

        startTime = newTime
        lblStartTime!!.text = newTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
        lblStartTime!!.tag = newTime.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
    }

    /**
     * A start equal to the end is accepted. An earlier end shows a toast and keeps the previous
     * end.
     */
    private fun selectEndTime(hour: Int, minute: Int) {
        try {
            val newTime = LocalTime.of(hour, minute)
            if (startTime?.let { newTime.isBefore(it) } == true) {
                Toast.makeText(this@TakeAttendanceActivity, R.string.err_end_date, Toast.LENGTH_SHORT)
                        .show()
            } else setEndTime(newTime)
        }
        catch (e : Exception)
        {
            // Reached when LocalTime.of rejects the input. The hour is forced to 23 and the minute
            // is kept; an invalid minute throws again here.
            val newTime = LocalTime.of(23, minute)
            if (startTime?.let { newTime.isBefore(it) } == true) {
                Toast.makeText(this@TakeAttendanceActivity, R.string.err_end_date, Toast.LENGTH_SHORT)
                    .show()
            } else setEndTime(newTime)
        }
    }

    /**
     * Makes no comparison with the start time. Within this class it is reached only after
     * selectEndTime's check.
     */
    fun setEndTime(newTime: LocalTime) {
        endTime = newTime
        lblEndTime!!.text = newTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
        lblEndTime!!.tag = newTime.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
    }
}
