/*
 * Shows a month calendar above a horizontal list of that month's live classes. The starting month
 * and each month change set the screen title and write the CalendarDay into the view model's
 * dateFilter. The view model answers through roomsWithStatuses with a pair of details and dates,
 * which the observer puts into MeetingAdapter and onto the calendar. A row click goes through
 * MeetingClickListener to the lambda given to MeetingAdapter.
 */
package app.institute

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import app.liveclass.model.Detail
import app.liveclass.model.LiveClassStatus
import app.liveclass.model.LiveRoomsViewModel
import app.notification2.DatesDecorator
import app.notification2.TodayDecorator
import app.notification2.WeekdayDecorator
import app.notification2.WeekendDecorator
import app.util.hide
import app.util.inflate
import app.util.invisible
import app.util.show
import app.util.showToast
import com.brasaren.vpsjangipur.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener
import kotlinx.android.synthetic.main.fragment_common_calendar.*
import kotlinx.android.synthetic.main.item_calendar_student_live_class.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.threeten.bp.format.DateTimeFormatter

class LiveClassCalendarFragment : BaseFragment2(),
    OnDateSelectedListener,
    OnMonthChangedListener {

    private val liveClassViewModel: LiveRoomsViewModel by viewModel()

    /**
     * Gives the full month name and then the four-digit year, used for the title on first display
     * and on each month change.
     */
    private val monthTitleFormatter by lazy { DateTimeFormatter.ofPattern("MMMM yyyy") }

    override fun getLayout(): Int = R.layout.fragment_common_calendar

    override fun getMenu(): Int = 0

    override fun onDateSelected(
        widget: MaterialCalendarView,
        date: CalendarDay,
        selected: Boolean
    ) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onMonthChanged(widget: MaterialCalendarView?, date: CalendarDay?) {
        if (date != null) {
            val title = date.date.format(monthTitleFormatter)
            setTitle(title)
            // Writing the filter is what asks the view model for the new month's classes, and the
            // answer arrives through liveClassObserver.
            liveClassViewModel.dateFilter.value = date
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered after onViewCreated has installed MeetingAdapter, which the observer casts
        // the list's adapter to; tied to viewLifecycleOwner, so updates stop when the view is
        // destroyed.
        liveClassViewModel.roomsWithStatuses.observe(viewLifecycleOwner, liveClassObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val calendar = commonCalendar
        calendar.setTopbarVisible(false)
        calendar.addDecorators(TodayDecorator(), WeekdayDecorator(), WeekendDecorator())
        calendar.setOnDateChangedListener(this)
        calendar.setOnMonthChangedListener(this)
        // Uses the calendar's selection, or today when nothing is selected, so the first month
        // loads without waiting for a month change.
        val date = calendar.selectedDate ?: CalendarDay.today()
        val title = date.date.format(monthTitleFormatter)
        setTitle(title)
        liveClassViewModel.dateFilter.value = date
        commonHorizontalList.setHasFixedSize(true)
        commonHorizontalList.layoutManager = LinearLayoutManager(context)
        commonHorizontalList.adapter = MeetingAdapter {
            // Clicks are dropped once the fragment is detached. A TODAY class opens its zoomUrl in
            // any app that handles the link (the server may not have set it yet: then nothing
            // opens); an UPCOMING one only shows its date; other statuses do nothing.
            context?.let { ctx ->
                val status = it.status
                if (status == LiveClassStatus.TODAY) {
                    (it.zoomUrl as String?)?.let { url -> ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                } else if (status == LiveClassStatus.UPCOMING) {
                    showToast("Please comeback on ${it.dateLabel} to join this meeting")
                }
            }
        }
    }

    /**
     * Gets the month's details as first and the dates to mark as second.
     */
    private val liveClassObserver =
        Observer<Pair<List<Detail>, Set<CalendarDay>>> {
            // An empty month hides the list and shows a message, and the adapter's contents are
            // replaced only when there is something to show.
            if (it.first.isNotEmpty()) {
                commonHorizontalList.show()
                commonHorizontalMessage.hide()
                with(commonHorizontalList.adapter as MeetingAdapter) {
                    meetings.clear()
                    meetings.addAll(it.first)
                    notifyDataSetChanged()
                }
            } else {
                commonHorizontalList.hide()
                commonHorizontalMessage.show()
                commonHorizontalMessage.text = "No live classes schedule for this month"
            }
            // Marks the dates from the second element on the calendar whether or not the list was
            // empty.
            commonCalendar.addDecorators(DatesDecorator(it.second))
        }

    /**
     * Rows come from meetings, which its owner refills and then notifies; itemClick is handed to
     * each holder so per-row listeners can call it.
     */
    class MeetingAdapter(
        val meetings: ArrayList<Detail> = ArrayList(),
        private val itemClick: (Detail) -> Unit
    ) : RecyclerView.Adapter<MeetingAdapter.MeetingViewHolder>() {

        override fun getItemCount(): Int = meetings.size

        override fun onBindViewHolder(holder: MeetingViewHolder, position: Int) {
            with(meetings[position]) {
                holder.itemView.calendarLiveClassName.text = notes
                // Subject and topic joined by " | ", or whichever of them is present
                holder.itemView.calendarLiveClassUrl.text = buildString {
                    if (!subject.isNullOrEmpty() && !topic.isNullOrEmpty()) {
                        append("$subject | $topic")
                    } else if (!subject.isNullOrEmpty()) {
                        append(subject)
                    } else if (!topic.isNullOrEmpty()) {
                        append(topic)
                    } else {
                        append("")
                    }
                }
                // Each space becomes a line break, so a slot such as "10:00 AM" shows as "10:00"
                // above "AM".
                holder.itemView.calendarLiveClassDate.text = timeSlot.replace(" ", "\n")

                // Only a selected Detail shows the label, and the other rows call invisible on it.
                if (selected) {
                    holder.itemView.lblCalendarDay.show()
                } else {
                    holder.itemView.lblCalendarDay.invisible()
                }
                // joinLink is shown with its spaces turned into line breaks, as timeSlot is.
                holder.itemView.lblCalendarDay.text = joinLink.replace(" ", "\n")

                // A new listener is set on each bind, so a recycled row reports the Detail it was
                // bound to last.
                holder.itemView.setOnClickListener(MeetingClickListener(this, holder))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeetingViewHolder =
            MeetingViewHolder(
                parent.inflate(R.layout.item_calendar_student_live_class),
                itemClick
            )

        /**
         * Holds the click lambda so that MeetingClickListener can reach it through the holder.
         */
        class MeetingViewHolder(view: View, val itemClick: (Detail) -> Unit) :
            RecyclerView.ViewHolder(view) {

        }
    }

    companion object
}
