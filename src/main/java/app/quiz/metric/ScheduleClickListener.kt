/*
 * Opens ReportDateDialog for one group when clicked, passing the group's id as a string together
 * with the type given at construction.
 */
package app.quiz.metric

import android.view.View

import androidx.fragment.app.FragmentActivity

import app.group.model.Group

class ScheduleClickListener(
        private val activity: FragmentActivity,
        private val group: Group,
        private val type: String) : View.OnClickListener {

    override fun onClick(v: View?) {
        ReportDateDialog.show(activity, group.groupId.toString(), type)
    }
}
