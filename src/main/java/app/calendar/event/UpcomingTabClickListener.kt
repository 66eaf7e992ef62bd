package app.calendar.event

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.hide
import app.util.show
import com.brasaren.vpsjangipur.R

/**
 * Shows future schedules; when empty, keeps only the upcoming divider visible and hides the list.
 */
class UpcomingTabClickListener(private val screen: CalendarFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        if (screen.futureSchedules.isEmpty()) {
            (screen.requireView().findViewById<TextView>(R.id.upcomingDivider) as TextView).show()
            (screen.requireView().findViewById<TextView>(R.id.archievedDivider) as TextView).hide()
            (screen.requireView().findViewById<TextView>(R.id.recentDivider) as TextView).hide()
            // List and message visibility in this branch are delegated to hideScheduleList.
            screen.hideScheduleList()
        } else {
            (screen.requireView().findViewById<RecyclerView>(R.id.scheduleList) as RecyclerView).show()
            (screen.requireView().findViewById<TextView>(R.id.recentDivider) as TextView).hide()
            (screen.requireView().findViewById<TextView>(R.id.commonMessage) as TextView).hide()
            (screen.requireView().findViewById<TextView>(R.id.archievedDivider) as TextView).hide()
            (screen.requireView().findViewById<TextView>(R.id.upcomingDivider) as TextView).show()
            // Only the upcoming divider remains shown while future items are listed.
            screen.adapter.replaceSchedules(screen.futureSchedules)
        }
    }
}
