package app.institute

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.auth.Institute
import app.base2.BaseFragment2
import app.liveclass.model.Detail
import app.liveclass.model.LiveClassStatus
import app.liveclass.model.GarriLorViewModel
import app.result.Result
import app.util.hide
import app.util.inflate
import app.util.show
import com.google.android.material.tabs.TabLayout
import com.brasaren.vpsjangipur.R
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import androidx.core.content.ContextCompat

/**
 * Shows live class rooms as a tabbed list: the view model's room results are observed, and each
 * load or tab change filters rooms by the selected tab's status and either fills the list or shows
 * a status-specific empty message.
 */
class StudentLiveClassFragment : BaseFragment2() {

    private var listener: StudentLiveClassListener? = null

    /**
     * The view model is supplied by Koin and scoped to this fragment, so it outlives view
     * re-creation.
     */
    private val liveClassViewModel by viewModel<GarriLorViewModel>()
    /**
     * This is set in onCreate and read in onViewCreated; onCreate runs first, so it is initialised
     * before it is read.
     */
    private lateinit var userRole: Institute.Role

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener or attaching fails with a
        // RuntimeException; menu, add and item clicks are all forwarded to it.
        listener = when (context) {
            is StudentLiveClassListener -> context
            else -> throw RuntimeException("$context must implement OnViewCalendarListener")
        }
    }

    override fun onStart() {
        super.onStart()
        setTitle("Live Class Rooms")
        // When the stored role equals "S1", both the institution id and the student id are passed;
        // for any other role the institute argument is an empty string.
        if (ProfilePrefs.getUserRole(activity!!) == "S1") {
            liveClassViewModel.setInstituteAndUser(
                ProfilePrefs.getInstitutionId(activity!!).toString(),
                ProfilePrefs.getStudentId(activity!!).toString()
            )
        } else {
            liveClassViewModel.setInstituteAndUser(
                "",
                ProfilePrefs.getStudentId(activity!!).toString()
            )
        }

    }

    override fun onDetach() {
        super.onDetach()
        // It is cleared on detach, and every call site uses ?., so clicks arriving after detach
        // are silently dropped.
        listener = null
    }

    interface StudentLiveClassListener {
        fun onCredentialClick()
        fun onCalendarClick()
        fun onAddClick()
        fun onMeetingClick(meeting: Detail)
    }


    companion object

    /**
     * The adapter is cast from the list, so this only works after onViewCreated has installed a
     * MeetingAdapter; the whole backing list is replaced and fully rebound.
     */
    private fun showMeetings(meetings: List<Detail>) {
        val list = requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)
        list.show()
        requireView().findViewById<TextView>(R.id.commonHorizontalMessage).hide()
        with(list.adapter as MeetingAdapter) {
            this.meetings.clear()
            this.meetings.addAll(meetings)
            notifyDataSetChanged()
        }
    }

    /**
     * The list and the message share one area: showing one hides the other.
     */
    private fun showMessage(message: String) {
        requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).hide()
        requireView().findViewById<TextView>(R.id.commonHorizontalMessage).show()
        requireView().findViewById<TextView>(R.id.commonHorizontalMessage).text = message

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // It is bound to viewLifecycleOwner, so observation stops when the view is destroyed even
        // though the fragment may live on.
        liveClassViewModel.roomsBySelection.observe(viewLifecycleOwner, meetingsObserver)
    }

    /**
     * Only Result.Success reacts; other results leave the screen unchanged. On success it re-reads
     * the current tab's text and assigns it, which fires the selectedTab delegate. The observable
     * delegate fires on every assignment, even with an unchanged value, so fresh data re-filters
     * the visible tab.
     */
    private val meetingsObserver = Observer<Result<List<Detail>>> {
        if (it is Result.Success) {
            selectedTab =
                requireView().findViewById<TabLayout>(R.id.liveClassTabs).run {
                    getTabAt(selectedTabPosition)?.text.toString()
                }
        }
    }

    // Every change of the selected tab reloads the list for the matching status
    private var selectedTab by Delegates.observable("") { _, _, nValue ->
        lifecycleScope.launch {
            // Tab text is matched ignoring case, so a tab labelled "Upcoming" maps to UPCOMING;
            // any label outside the three listed maps to UNDEFINED.
            val status = when {
                nValue.equals("today", true) -> LiveClassStatus.TODAY
                nValue.equals("upcoming", true) -> LiveClassStatus.UPCOMING
                nValue.equals("completed", true) -> LiveClassStatus.COMPLETED
                else -> LiveClassStatus.UNDEFINED
            }
            // This collects the entire flow into a list before anything is shown, so nothing
            // renders until the flow completes.
            val list = liveClassViewModel.filterRoomsOnStatus(status).toList()
            if (list.isEmpty()) {
                showMessage(
                    when (status) {
                        LiveClassStatus.TODAY -> "You have no live classes scheduled"
                        LiveClassStatus.UPCOMING -> "No upcoming classes found"
                        // For UNDEFINED the message is an empty string, so the user sees a blank
                        // area rather than a list.
                        LiveClassStatus.COMPLETED -> "Join live classes to see your history here"
                        else -> ""
                    }
                )
            } else {
                showMeetings(list)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The property starts as "", so this branch is skipped on a first creation.
        if (selectedTab.isNotEmpty()) {
            requireView().findViewById<TabLayout>(R.id.liveClassTabs).apply {
                selectedTab = getTabAt(selectedTabPosition)?.text.toString()
            }
        }
        with(ProfilePrefs) {
            getInstitutionId(context!!)
            getStudentId(context!!)
            // Any stored role other than the student role id is treated as a teacher.
            userRole =
                if (ProfilePrefs.getUserRole(context!!) == Institute.Role.STUDENT.id) Institute.Role.STUDENT else Institute.Role.TEACHER
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_calendar -> listener?.onCalendarClick()
            R.id.action_credential -> listener?.onCredentialClick()
        }
        // It returns true for every item, including ids not handled above, so every menu selection
        // is reported as consumed.
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The add button is shown only for teachers, but its click listener is attached for every
        // role.
        if (userRole == Institute.Role.TEACHER) {
            view.findViewById<com.google.android.material.floatingactionbutton.FloatingActionButton>(R.id.commonHorizontalFab)
                .show()
        }
        view.findViewById<com.google.android.material.floatingactionbutton.FloatingActionButton>(R.id.commonHorizontalFab)
            .setOnClickListener { listener?.onAddClick() }
        view.findViewById<RecyclerView>(R.id.commonHorizontalList).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@StudentLiveClassFragment.context)
            adapter = MeetingAdapter {
                listener?.onMeetingClick(it)
            }
        }
        view.findViewById<TabLayout>(R.id.liveClassTabs)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Reselect does nothing, so tapping the active tab does not reload; only a change
                // of tab or a successful data result refreshes the list.
                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Assigning the tab text here starts the filter coroutine in the selectedTab
                    // delegate.
                    selectedTab = tab.text.toString()
                }
            })
    }

    /**
     * The meetings list is public and mutable; showMeetings clears and refills it, then notifies a
     * full data change.
     */
    class MeetingAdapter(
        val meetings: ArrayList<Detail> = arrayListOf(),
        val itemClick: (Detail) -> Unit
    ) :
        RecyclerView.Adapter<MeetingAdapter.MeetingViewHolder>() {
        override fun getItemCount() = meetings.size

        override fun onBindViewHolder(holder: MeetingViewHolder, position: Int) {
            val meeting = meetings[position]
            holder.itemView.apply {

                // Completed rows use the grey tab_indicator_text colour for all three text views,
                // and every other status uses white; the colour is set on each bind because
                // holders are recycled.
                findViewById<TextView>(R.id.studentLiveClassName).setTextColor(
                    ContextCompat.getColor(
                        context,
                        when (meetings[position].status) {
                            LiveClassStatus.COMPLETED -> android.R.color.tab_indicator_text
                            else -> android.R.color.white
                        }
                    )
                )
                findViewById<TextView>(R.id.studentLiveClassUrl).setTextColor(
                    ContextCompat.getColor(
                        context,
                        when (meetings[position].status) {
                            LiveClassStatus.COMPLETED -> android.R.color.tab_indicator_text
                            else -> android.R.color.white
                        }
                    )
                )
                findViewById<TextView>(R.id.studentLiveClassDate).setTextColor(
                    ContextCompat.getColor(
                        context,
                        when (meetings[position].status) {
                            LiveClassStatus.COMPLETED -> android.R.color.tab_indicator_text
                            else -> android.R.color.white
                        }
                    )
                )

                findViewById<TextView>(R.id.studentLiveClassName).text =
                    meetings[position].notes
                findViewById<TextView>(R.id.studentLiveClassUrl).text =
                    StringBuilder().apply {
                        // Subject "Maths" and topic "Algebra" give "Maths | Algebra"; if only one
                        // is non-empty it is shown alone, and if neither is, the text is empty.
                        if (!meetings[position].subject.isNullOrEmpty() && !meetings[position].topic.isNullOrEmpty()) {
                            append("${meetings[position].subject} | ${meetings[position].topic}")
                        } else if (!meetings[position].subject.isNullOrEmpty()){
                            append(meetings[position].subject)
                        }else if (!meetings[position].topic.isNullOrEmpty()){
                            append(meetings[position].topic)
                        }else{
                            append("")
                        }
                    }.toString()
                findViewById<TextView>(R.id.studentLiveClassDate).text =
                    when (meetings[position].status) {
                        // Today's rows show the time slot and other rows the date label, with
                        // every space turned into a line break, so "10:00 AM" shows as "10:00"
                        // over "AM".
                        LiveClassStatus.TODAY ->
                            meetings[position].timeSlot.replace(" ", "\n")
                        else -> meetings[position].dateLabel.replace(" ", "\n")
                    }
            }
            // The listener captures the meeting bound at this moment and is replaced on every
            // bind, so a recycled holder reports its current row.
            holder.itemView.setOnClickListener {
                holder.itemClick(meeting)
            }
        }

        /**
         * Every holder gets the adapter's click callback, which forwards to the fragment listener.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            MeetingViewHolder(parent.inflate(R.layout.item_student_live_class), itemClick)

        class MeetingViewHolder(v: View, val itemClick: (Detail) -> Unit) :
            RecyclerView.ViewHolder(v)
    }

    override fun getLayout() = R.layout.fragment_student_live_classes
    /**
     * The "S1" role gets menu_calendar and every other role gets menu_common_calendar;
     * onOptionsItemSelected handles the calendar and credential item ids.
     */
    override fun getMenu() =
        if (ProfilePrefs.getUserRole(activity!!) == "S1") R.menu.menu_calendar else R.menu.menu_common_calendar

}
