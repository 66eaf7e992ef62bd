/*
 * Handles a tap on the archived tab. When CalendarFragment has no past schedules, it shows only
 * the archived divider and leaves the list to hideScheduleList. Otherwise it shows the list with
 * only the archived divider visible and loads pastSchedules into the fragment's shared adapter.
 */
package app.calendar.event

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.hide
import app.util.show
import com.brasaren.vpsjangipur.R

class ArchivedTabClickListener(private val screen: CalendarFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        // The empty branch never touches commonMessage. The non-empty branch hides it, so a
        // message left by another tab does not stay on screen.
        if (screen.pastSchedules.isEmpty()) {
            (screen.requireView().findViewById<TextView>(R.id.archievedDivider) as TextView).show()
            (screen.requireView().findViewById<TextView>(R.id.recentDivider) as TextView).hide()
            (screen.requireView().findViewById<TextView>(R.id.upcomingDivider) as TextView).hide()
            screen.hideScheduleList()
        } else {
            (screen.requireView().findViewById<RecyclerView>(R.id.scheduleList) as RecyclerView).show()
            (screen.requireView().findViewById<TextView>(R.id.recentDivider) as TextView).hide()
            (screen.requireView().findViewById<TextView>(R.id.commonMessage) as TextView).hide()
            (screen.requireView().findViewById<TextView>(R.id.archievedDivider) as TextView).show()
            (screen.requireView().findViewById<TextView>(R.id.upcomingDivider) as TextView).hide()
            // The adapter is shared by all three tabs, so this replaces whatever list the last tab
            // loaded.
            screen.adapter.replaceSchedules(screen.pastSchedules)
        }
    }
}
