/*
 * Shows a month calendar and a list of meetings fetched through ScheduleViewModel, either for the
 * visible month or for a tapped day, split into past, today and upcoming lists. Lifecycle and
 * calendar callbacks call requestSchedules with start and end strings in yyyy-MM-ddTHH:mm:ss form.
 * The LiveData observer sorts each Success into the three lists, then hands one of them to
 * ScheduleAdapter according to pastMode and futureMode. onDateSelected sets those flags before
 * fetching, while onResume and onMonthChanged reset them to the today view. Floating buttons
 * record a meeting type in draftSchedule and ask the host, which must implement
 * OnAddScheduleListener, to start creating one.
 */
package app.calendar.event

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.notification2.ListPayloadResponse
import app.notification2.MeetingPayload
import app.notification2.MeetingScope
import app.notification2.TodayDecorator
import app.notification2.WeekdayDecorator
import app.notification2.WeekendDecorator
import app.result.Result
import app.util.authorization
import app.util.dayOfMonth
import app.util.resString
import app.util.month
import app.util.year
import app.util.isNetworkAvailable
import app.util.hide
import app.util.setDrawableStart
import app.util.showToast
import app.util.show
import com.brasaren.vpsjangipur.R
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.TemporalAdjusters
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeoutException

class CalendarFragment : ViewModelFragment<ScheduleViewModel>(), OnDateSelectedListener, OnMonthChangedListener {

  /**
   * Set in onAttach from the host context and cleared in onDetach, so a button tap after detaching
   * reaches no one.
   */
  private var listener: OnAddScheduleListener? = null
  /**
   * pastMode and futureMode are 0/1 flags that choose which list the observer shows. Every
   * assignment sets both, and at most one is ever 1; both at 0 means today's events.
   */
  private var pastMode = 0
  private var futureMode = 0

  /**
   * TitleFormatter is itself a () -> DateTimeFormatter?, so it serves directly as the lazy
   * initializer, and the "MMMM yyyy" formatter is built on first use.
   */
  private val monthTitleFormatter by lazy(TitleFormatter.monthInstance)
  private val yearTitleFormatter by lazy(TitleFormatter.yearInstance)

  override fun getMenu(): Int {
    return 0
  }

  override fun getLayout(): Int {
    return R.layout.fragment_calendar
  }

  /**
   * Holds the institution and teacher IDs from onCreate, the visible month's range from onStart
   * and the meetingType picked by the last floating button tap.
   */
  private val draftSchedule = MeetingPayload()

  /**
   * Handles each Result from CalendarScheduleOutcome: Progress toggles the spinner, Failure
   * becomes a toast, and Success rebuilds the three lists and shows the one the mode flags select.
   */
  private val observer = Observer<Result<ListPayloadResponse>> { result ->
    when (result) {
      is Result.Progress -> isProcessing(result.loading)
      is Result.Failure -> {
        // ConnectException and both timeout types all map to the no-internet message, an
        // unresolved host maps to the server-host error, and anything else maps to the empty-data
        // error.
        val message = when (result.e) {
          is ConnectException -> R.string.msg_no_internet
          is SocketTimeoutException -> R.string.msg_no_internet
          is TimeoutException -> R.string.msg_no_internet
          is UnknownHostException -> R.string.err_server_host
          else -> R.string.err_empty_data
        }
        showMessage(message)
      }
      is Result.Success -> {

        // A Success is expected to carry data; the !! throws if it does not.
        val schedules = result.data!!.payloads
        if (schedules.isEmpty()) {
          hideScheduleList()
        } else {
          requireView().findViewById<RecyclerView>(R.id.scheduleList).show()
          requireView().findViewById<TextView>(R.id.commonMessage).hide()


          // The lists are rebuilt from scratch on each result, so a month or day fetch replaces
          // what was there rather than adding to it.
          pastSchedules.clear()
          futureSchedules.clear()
          todaySchedules.clear()

          // Get today's date
          val c = Calendar.getInstance()
          // Zero-padded dd-MM-yyyy, so it compares equal to dateOfEvent, which is built from the
          // same padded parts; Calendar.MONTH is zero-based, hence the +1.
          val todaysDate = "${"%02d".format(c.dayOfMonth)}-${"%02d".format(c.month + 1)}-${c.year}"
          val aWeekAgo = Date(System.currentTimeMillis() + 86400 * 1000 * 7)

          // Parsing with yyyy-MM-dd reads only the leading date of a value like
          // yyyy-MM-ddT10:30:00, so f is local midnight of the event day. An event on an earlier
          // day therefore goes to past, and one on a later day goes to future. An event on today's
          // date goes only to today, because now is already after its midnight.
          schedules.forEachIndexed { _, planSchedule ->
            val f = SimpleDateFormat("yyyy-MM-dd").parse(planSchedule.startDate)
            val tYear = android.text.format.DateFormat.format("yyyy", f) as String
            val tMonth = android.text.format.DateFormat.format("MM", f) as String
            val tDay = android.text.format.DateFormat.format("dd", f) as String

            val dateOfEvent = "${tDay}-${tMonth}-${tYear}"
            // Do the below operation to segregate past, future and today events
            if (System.currentTimeMillis() > f.time && todaysDate != dateOfEvent) {
              pastSchedules.addAll(listOf(planSchedule))
            }

            if (todaysDate == dateOfEvent) {
              todaySchedules.addAll(listOf(planSchedule))
            }
            if (System.currentTimeMillis() <= f.time) {
              futureSchedules.addAll(listOf(planSchedule))
            }

          }

          // With both flags at 0 this falls through to today's list. When the chosen list is
          // empty, a tab divider is shown and the list is replaced by the common empty message.
          if (pastMode == 1) {
            if (!pastSchedules.isEmpty()) {
              requireView().findViewById<RecyclerView>(R.id.scheduleList).show()
              requireView().findViewById<TextView>(R.id.commonMessage).hide()
              adapter.replaceSchedules(pastSchedules)
            } else {
              requireView().findViewById<TextView>(R.id.recentDivider).show()
              requireView().findViewById<TextView>(R.id.archievedDivider).hide()
              requireView().findViewById<TextView>(R.id.upcomingDivider).hide()
              hideScheduleList()
            }
          } else if (futureMode == 1) {
            if (!futureSchedules.isEmpty()) {
              requireView().findViewById<RecyclerView>(R.id.scheduleList).show()
              requireView().findViewById<TextView>(R.id.commonMessage).hide()
              adapter.replaceSchedules(futureSchedules)
            } else {
              requireView().findViewById<TextView>(R.id.recentDivider).hide()
              requireView().findViewById<TextView>(R.id.archievedDivider).hide()
              requireView().findViewById<TextView>(R.id.upcomingDivider).show()
              hideScheduleList()
            }
          } else {
            // Default view
            if (!todaySchedules.isEmpty()) {
              requireView().findViewById<RecyclerView>(R.id.scheduleList).show()
              requireView().findViewById<TextView>(R.id.commonMessage).hide()
              adapter.replaceSchedules(todaySchedules)
            } else {
              requireView().findViewById<TextView>(R.id.recentDivider).show()
              requireView().findViewById<TextView>(R.id.archievedDivider).hide()
              requireView().findViewById<TextView>(R.id.upcomingDivider).hide()
              hideScheduleList()
            }
          }

          // The tab listeners are reattached on every success; each shows its own list.
          requireView().findViewById<LinearLayout>(R.id.recent).setOnClickListener(app.calendar.event.RecentTabClickListener(this))
          requireView().findViewById<TextView>(R.id.archieved).setOnClickListener(app.calendar.event.ArchivedTabClickListener(this))
          requireView().findViewById<TextView>(R.id.upcoming).setOnClickListener(app.calendar.event.UpcomingTabClickListener(this))

        }
      }
    }
  }


  internal val pastSchedules = ArrayList<MeetingPayload>()
  internal val futureSchedules = ArrayList<MeetingPayload>()
  internal val todaySchedules = ArrayList<MeetingPayload>()

  internal val adapter
    get() = requireView().findViewById<RecyclerView>(R.id.scheduleList).adapter as ScheduleAdapter

  /**
   * Driven by Result.Progress. Like every view lookup here it uses requireView, so it must run
   * only while the fragment has a view.
   */
  override fun isProcessing(shown: Boolean) {
    if (shown) requireView().findViewById<View>(R.id.calendarProgressBar).show()
    else requireView().findViewById<View>(R.id.calendarProgressBar).hide()
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // Removing first keeps repeated onActivityCreated calls from registering the same observer
    // twice.
    mViewModel.CalendarScheduleOutcome.removeObserver(observer)
    mViewModel.CalendarScheduleOutcome.observe(this, observer)

    setIcon(R.drawable.ic_arrow_back_white_24dp)

    val today = LocalDate.now()
    // The initial title is the current month name and four-digit year from the "MMMM yyyy"
    // pattern.
    val newTitle = today.format(monthTitleFormatter)

    setTitle(title = "$newTitle")
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Fails fast with a RuntimeException when the host cannot receive onAddSchedule calls.
    listener = context as? OnAddScheduleListener ?: throw RuntimeException("$context must implement OnAddScheduleListener")
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mViewModel = ViewModelProviders.of(this).get(ScheduleViewModel::class.java)
    // The student ID from ProfilePrefs is stored as the draft's teacherId.
    draftSchedule.institutionId = ProfilePrefs.getInstitutionId(context!!)
    draftSchedule.teacherId = ProfilePrefs.getStudentId(context!!)
  }

  override fun onDetach() {
    super.onDetach()
    listener = null
  }

  /**
   * Each resume returns to the today view with the list hidden until the next Success arrives;
   * onStart, which runs just before this, has already started the month fetch.
   */
  override fun onResume() {
    super.onResume()
    requireView().findViewById<TextView>(R.id.recentDivider).show()
    requireView().findViewById<RecyclerView>(R.id.scheduleList).hide()
    requireView().findViewById<TextView>(R.id.archievedDivider).hide()
    requireView().findViewById<TextView>(R.id.upcomingDivider).hide()
    pastMode = 0
    futureMode = 0
  }

  override fun onStart() {
    super.onStart()

    // currentDate is the month the calendar displays, and the draft gets that month's first-day
    // and last-day bounds.
    requireView().findViewById<MaterialCalendarView>(R.id.scheduleCalendar).currentDate?.let { day ->
      draftSchedule.apply {
        startDate = monthStartTime(day)
        endDate = monthEndTime(day)
        meetingType = "Meeting"
      }

      // Each button stores a meetingType in draftSchedule and passes the host a scope: Meeting
      // maps to MEETING, Appointment to SELF and Schedule to SCHEDULE.
      requireView().findViewById<FloatingActionButton>(R.id.fb_createSchedule).setOnClickListener {
        draftSchedule.meetingType = "Meeting"
        listener?.onAddSchedule(MeetingScope.MEETING)
      }

      requireView().findViewById<FloatingActionMenu>(R.id.fabMenu).findViewById<com.github.clans.fab.FloatingActionButton>(R.id.fabMenuMeeting).setOnClickListener {
        draftSchedule.meetingType = "Meeting"
        listener?.onAddSchedule(MeetingScope.MEETING)
      }
      requireView().findViewById<FloatingActionMenu>(R.id.fabMenu).findViewById<com.github.clans.fab.FloatingActionButton>(R.id.fabMenuAppointment).setOnClickListener {
        draftSchedule.meetingType = "Appointment"
        listener?.onAddSchedule(MeetingScope.SELF)
      }
      requireView().findViewById<FloatingActionMenu>(R.id.fabMenu).findViewById<com.github.clans.fab.FloatingActionButton>(R.id.fabMenuSchedule).setOnClickListener {
        draftSchedule.meetingType = "Schedule"
        listener?.onAddSchedule(MeetingScope.SCHEDULE)
      }

      // Without a network the month is not requested and only the empty message appears;
      // activity!! assumes the fragment is attached.
      if (activity!!.isNetworkAvailable()) {
        // Retrieve Schedule List of the current month
        val formattedStartTime = monthStartTime(day)
        val formattedEndTime = monthEndTime(day)
        // teacherId is filled from authorization, not from the student ID stored in draftSchedule.
        context!!.run {
          // GET SCHEDULE List
          mViewModel.requestSchedules(
            startDate = formattedStartTime,
            endDate = formattedEndTime,
            teacherId = authorization,
            institutionId = ProfilePrefs.getInstitutionId(context!!).toString())
        }
        // End retrieve Calendar List

      } else {
        showEmptyMessage()
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Roles "TA" and "A1" get the three-choice menu; every other role gets the single create
    // button, which always asks for a MEETING.
    if (ProfilePrefs.getUserRole(context!!) == "TA" || ProfilePrefs.getUserRole(context!!) == "A1") {
      requireView().findViewById<FloatingActionMenu>(R.id.fabMenu).show()
      requireView().findViewById<FloatingActionButton>(R.id.fb_createSchedule).hide()
    } else {
      requireView().findViewById<FloatingActionMenu>(R.id.fabMenu).hide()
      requireView().findViewById<FloatingActionButton>(R.id.fb_createSchedule).show()
    }

    // With the top bar hidden, the month appears only through setTitle in onActivityCreated and
    // onMonthChanged. Date and month changes are routed to this fragment.
    requireView().findViewById<MaterialCalendarView>(R.id.scheduleCalendar).apply {
      topbarVisible = false
      addDecorators(TodayDecorator(), WeekdayDecorator(), WeekendDecorator())

      setOnDateChangedListener(this@CalendarFragment)
      setOnMonthChangedListener(this@CalendarFragment)
    }
    requireView().findViewById<RecyclerView>(R.id.scheduleList).apply {
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(this@CalendarFragment.context)
      addItemDecoration(DividerItemDecoration(this@CalendarFragment.context, DividerItemDecoration.VERTICAL))
      itemAnimator = DefaultItemAnimator()

      // ItemClickNoOp is the row click handler. The adapter starts with an empty list, so the
      // check below takes the empty branch and shows lblEmptyMessage.
      adapter = ScheduleAdapter(itemClick = ItemClickNoOp)
      val emptyMessage = requireView().findViewById<TextView>(R.id.lblEmptyMessage)
      if (this@CalendarFragment.adapter.schedules.isEmpty()) {
        emptyMessage.visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.scheduleList).visibility = View.GONE
      } else {
        emptyMessage.visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.scheduleList).visibility = View.VISIBLE
      }
    }

  }

  override fun showMessage(message: Int) = showToast(message)

  /**
   * Used for empty results: hides the list and shows commonMessage in its place.
   */
  internal fun hideScheduleList() {
    requireView().findViewById<RecyclerView>(R.id.scheduleList).hide()
    showEmptyMessage()
  }

  /**
   * Shared by the no-network and empty-result paths, so both show the same err_message text and
   * icon.
   */
  private fun showEmptyMessage() {
    requireView().findViewById<TextView>(R.id.commonMessage).apply {
      show()
      setDrawableStart(R.drawable.ic_assignment_white_24dp)
      text = resString(R.string.err_message)
    }
  }

  /**
   * Moving to another month retitles the toolbar, returns to the today view with empty lists and
   * fetches the whole new month, from the 1st at 00:00:30 to the last day at 23:59:30.
   */
  override fun onMonthChanged(widget: MaterialCalendarView?, date: CalendarDay?) {
    date?.run {
      this@CalendarFragment.let {

        val newTitle = date.apply { date.date }
                .date
                .format(monthTitleFormatter)

        setTitle(title = "$newTitle")

        requireView().findViewById<RecyclerView>(R.id.scheduleList).hide()
        requireView().findViewById<TextView>(R.id.recentDivider).show()
        requireView().findViewById<TextView>(R.id.archievedDivider).hide()
        requireView().findViewById<TextView>(R.id.upcomingDivider).hide()

        pastSchedules.clear()
        futureSchedules.clear()
        todaySchedules.clear()

        pastMode = 0
        futureMode = 0

        // The !! throws if the fragment has no activity when the calendar fires.
        if (activity?.isNetworkAvailable()!!) {
          // Retrieve Schedule List of the current month
          val formattedStartTime = monthStartTime(date)
          val formattedEndTime = monthEndTime(date)
          context!!.run {
            // GET SCHEDULE List
            mViewModel.requestSchedules(
              startDate = formattedStartTime,
              endDate = formattedEndTime,
              teacherId = authorization,
              institutionId = ProfilePrefs.getInstitutionId(context!!).toString()                  )
          }
          // End retrieve Calendar List

        } else {
          showEmptyMessage()
        }
      }
    }
  }

  /**
   * Picks a mode from the tapped day and fetches only that day, from 00:00:30 to 23:59:30. The
   * observer then splits the result and shows the list the mode names.
   */
  override fun onDateSelected(view: MaterialCalendarView, day: CalendarDay, selected: Boolean) {
    val c = Calendar.getInstance()
    // Both strings are unpadded, e.g. the 5th of March gives "5-3-" plus the year, so they compare
    // equal for the same day; CalendarDay.month is used as 1-based, matching its month - 1 use
    // below.
    val todaysDate = "${c.dayOfMonth.toString()}-${c.month + 1}-${c.year}"
    val today = Date()

    val selectedDate = "${day.day}-${day.month}-${day.year}"

    val formattedSTime = dayStartTime(day)
    // f is local midnight of the tapped day, so any earlier day counts as past and any later day
    // as future.
    val f = SimpleDateFormat("yyyy-MM-dd").parse(formattedSTime)

    // Default view
    if (todaysDate == selectedDate) {
      requireView().findViewById<TextView>(R.id.recentDivider).show()
      requireView().findViewById<RecyclerView>(R.id.scheduleList).hide()
      requireView().findViewById<TextView>(R.id.archievedDivider).hide()
      requireView().findViewById<TextView>(R.id.upcomingDivider).hide()
      pastMode = 0
      futureMode = 0

    } else {

      if (todaysDate != selectedDate && today.after(f)) {
        // Past Schedule
        requireView().findViewById<RecyclerView>(R.id.scheduleList).hide()
        requireView().findViewById<TextView>(R.id.recentDivider).hide()
        requireView().findViewById<TextView>(R.id.archievedDivider).show()
        requireView().findViewById<TextView>(R.id.upcomingDivider).hide()
        pastMode = 1
        futureMode = 0

      } else {
        futureMode = 1
        pastMode = 0

        requireView().findViewById<RecyclerView>(R.id.scheduleList).hide()
        requireView().findViewById<TextView>(R.id.recentDivider).hide()
        requireView().findViewById<TextView>(R.id.archievedDivider).hide()
        requireView().findViewById<TextView>(R.id.upcomingDivider).show()

      }
    }

    if (activity?.isNetworkAvailable()!!) {
      // Retrieve Schedule List of the selected day
      val formattedStartTime = dayStartTime(day)
      // Same fields as dayStartTime but at 23:59:30, giving an end such as yyyy-MM-ddT23:59:30.
      var c = Calendar.getInstance()
      c.set(Calendar.MONTH, day.month - 1)
      c.set(Calendar.YEAR, day.year)
      c.set(Calendar.DAY_OF_MONTH, day.day)
      c.set(Calendar.HOUR_OF_DAY, 23)
      c.set(Calendar.MINUTE, 59)
      c.set(Calendar.SECOND, 30)
      val date1 = c.time
      val p1 = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date1)
      val p2 = SimpleDateFormat("HH:mm:ss", Locale.US).format(date1)

      val formattedEndTime = p1 + "T" + p2
      context!!.run {
        // GET SCHEDULE List
        mViewModel.requestSchedules(
          startDate = formattedStartTime,
          endDate = formattedEndTime,
          teacherId = authorization,
          institutionId = ProfilePrefs.getInstitutionId(context!!).toString())
      }
      // End retrieve Calendar List
    } else {
      showEmptyMessage()
    }
  }


  companion object {

    object RecentTabClickListener : (View) -> Unit {
      override fun invoke(p1: View) {
      }
    }

    object ArchivedTabClickListener : (View) -> Unit {
      override fun invoke(p1: View) {
      }
    }

    object UpcomingTabClickListener : (View) -> Unit {
      override fun invoke(v: View) {
      }
    }

  }

  /**
   * Implemented by the host; onAttach requires it, and the floating buttons call it with the
   * chosen scope.
   */
  interface OnAddScheduleListener {
    fun onAddSchedule(scope: MeetingScope)
  }

  /**
   * Owns its own schedules list. replaceSchedules copies items into it, so passing one of the
   * fragment's lists and later clearing that list does not empty the adapter.
   */
  class ScheduleAdapter(
    val schedules: ArrayList<MeetingPayload> = ArrayList(),
    val itemClick: (MeetingPayload) -> Unit
  ) : RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder>() {

    fun replaceSchedules(newSchedules: List<MeetingPayload>) {
      schedules.clear()
      schedules.addAll(newSchedules)
      // Redraws every row, since no per-item changes are tracked.
      notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
      return schedules.size
    }

    override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
      val schedule = schedules[position]
      // Case-insensitive, so "Meeting" gets the meeting icon; every other type, including
      // Appointment, gets the schedule icon.
      if (schedule.meetingType.equals("meeting", true)) {
        holder.itemView.findViewById<TextView>(R.id.lblMeetingtype)
          .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_meeting_white_24dp, 0, 0, 0)
      } else {
        holder.itemView.findViewById<TextView>(R.id.lblMeetingtype)
          .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_schedule_white_24dp, 0, 0, 0)
      }
      holder.itemView.findViewById<TextView>(R.id.lblMeetingtype).text = schedule.meetingType
      holder.itemView.findViewById<TextView>(R.id.lblMeetingTitle).text = schedule.subject
      holder.itemView.findViewById<TextView>(R.id.lblMeetingWith).text = schedule.createdBy

      // The text is the day, short month and year from the date part, then on a new line whatever
      // follows "T". For example, "...T10:30:00" ends with 10:30:00. A startDate without "T" makes
      // dateAndTime[1] throw.
      val date = SimpleDateFormat("yyyy-MM-dd").parse(schedule.startDate)
      // Date and time parts of the ISO start date
      val dateAndTime = schedule.startDate.split("T")
      val year = DateFormat.format("yyyy", date) as String
      val month = DateFormat.format("MMM", date) as String
      val dayOfMonth = DateFormat.format("dd", date) as String
      holder.itemView.findViewById<TextView>(R.id.lblMeetingTime).text =
        "$dayOfMonth $month $year\n" + dateAndTime[1]
      // Passes the bound item to the handler given to the adapter, which this fragment sets to
      // ItemClickNoOp.
      holder.itemView.setOnClickListener { holder.itemClick(schedule) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder {
      val view = LayoutInflater.from(parent.context).inflate(
        R.layout.item_meeting_details, parent, false
      )
      return ScheduleViewHolder(view, itemClick)
    }

    class ScheduleViewHolder(view: View, val itemClick: (MeetingPayload) -> Unit) : RecyclerView.ViewHolder(view)
  }

  /**
   * Returns the 1st of day's month at 00:00:30, formatted yyyy-MM-ddTHH:mm:ss with Locale.US, e.g.
   * yyyy-MM-01T00:00:30.
   */
  private fun monthStartTime(day: CalendarDay): String {
    val startDate = day.date
    var c = Calendar.getInstance()
    c.set(Calendar.MONTH, startDate.monthValue - 1)
    c.set(Calendar.YEAR, startDate.year)
    c.set(Calendar.DAY_OF_MONTH, 1)
    c.set(Calendar.HOUR_OF_DAY, 0)
    c.set(Calendar.MINUTE, 0)
    c.set(Calendar.SECOND, 30)
    val date = c.time
    var p1 = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
    var p2 = SimpleDateFormat("HH:mm:ss", Locale.US).format(date)

    val formattedStartTime = p1 + "T" + p2
    return formattedStartTime
  }

  /**
   * Like monthStartTime but keeps day's own day of month, giving that day at 00:00:30.
   */
  private fun dayStartTime(day: CalendarDay): String {
    val startDate = day.date
    var c = Calendar.getInstance()
    c.set(Calendar.MONTH, startDate.monthValue - 1)
    c.set(Calendar.YEAR, startDate.year)
    c.set(Calendar.DAY_OF_MONTH, startDate.dayOfMonth)
    c.set(Calendar.HOUR_OF_DAY, 0)
    c.set(Calendar.MINUTE, 0)
    c.set(Calendar.SECOND, 30)
    val date = c.time
    var p1 = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
    var p2 = SimpleDateFormat("HH:mm:ss", Locale.US).format(date)

    val formattedStartTime = p1 + "T" + p2
    return formattedStartTime
  }

  /**
   * lastDayOfMonth handles month lengths, e.g. February of a leap year gives day 29 and
   * ...-02-29T23:59:30. Calendar applies set fields only when c.time is read, so setting the month
   * before the day cannot roll into the next month.
   */
  fun monthEndTime(day: CalendarDay): String {
    var c = Calendar.getInstance()

    var x = day.date
    val lastDay = x.with(TemporalAdjusters.lastDayOfMonth())

    c.set(Calendar.MONTH, day.date.monthValue - 1)
    c.set(Calendar.YEAR, day.date.year)
    c.set(Calendar.DAY_OF_MONTH, lastDay.dayOfMonth)
    c.set(Calendar.HOUR_OF_DAY, 23)
    c.set(Calendar.MINUTE, 59)
    c.set(Calendar.SECOND, 30)
    val date = c.time

    var p1 = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
    var p2 = SimpleDateFormat("HH:mm:ss", Locale.US).format(date)

    val formattedEndTime = p1 + "T" + p2
    return formattedEndTime
  }

}
