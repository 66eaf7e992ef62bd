/*
 * Handles a tap on the recent tab using todaySchedules. With no entries, it shows only the recent
 * divider and defers to hideScheduleList. Otherwise it shows the list, hides commonMessage and the
 * other two dividers, and swaps today's schedules into the shared adapter.
 */
package app.calendar.event

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.hide
import app.util.show
import com.brasaren.vpsjangipur.R

class RecentTabClickListener(private val screen: CalendarFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        // Mirrors the archived and upcoming listeners; only the list read and the divider shown
        // differ.
        if (screen.todaySchedules.isEmpty()) {
            (screen.requireView().findViewById<TextView>(R.id.recentDivider) as TextView).show()
            (screen.requireView().findViewById<TextView>(R.id.archievedDivider) as TextView).hide()
            (screen.requireView().findViewById<TextView>(R.id.upcomingDivider) as TextView).hide()
            screen.hideScheduleList()
        } else {
            (screen.requireView().findViewById<RecyclerView>(R.id.scheduleList) as RecyclerView).show()
            (screen.requireView().findViewById<TextView>(R.id.recentDivider) as TextView).show()
            (screen.requireView().findViewById<TextView>(R.id.commonMessage) as TextView).hide()
            (screen.requireView().findViewById<TextView>(R.id.archievedDivider) as TextView).hide()
            (screen.requireView().findViewById<TextView>(R.id.upcomingDivider) as TextView).hide()
            // This replaces the adapter's contents rather than appending, so switching tabs never
            // mixes lists.
            screen.adapter.replaceSchedules(screen.todaySchedules)
        }
    }
}
