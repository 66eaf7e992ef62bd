/*
 * Opens a per-student screen or a report picker when a student row is clicked. The target depends
 * on the action string fixed at construction. Most targets receive the student's id, while
 * attendance, assignment and class test reports go through ReportDateDialog instead.
 */
package app.contacts.ui

import app.contacts.ui.StudentListFragment.StudentAdapter
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.contacts.model.StudentDetails
import app.quiz.metric.ReportDateDialog
import com.brasaren.vpsjangipur.ui.garrilor.LiveClassAssessmentActivity
import com.brasaren.vpsjangipur.ui.profile.ui.StudentProfileActivity
import com.brasaren.vpsjangipur.ui.report_analysis.MyCommunicationReportActivity
import app.util.ViewUtils2
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class StudentRowClickListener(private val holder: StudentAdapter.StudentViewHolder,private val action:String,private val student :StudentDetails,private val activity: FragmentActivity?) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Attendance, Assignment and ClassTest pass the action and the id as text to
        // ReportDateDialog. These branches and Fees need a non-null activity. LiveClass starts
        // without extras.
        when (action){
            "myCommunication"->ViewUtils2.contextOf(holder.itemView).startActivity<MyCommunicationReportActivity>("StudentId" to student.studentId)
            "Academic"->ViewUtils2.contextOf(holder.itemView).startActivity<StudentProfileActivity>("StudentId" to student.studentId,"Report" to "Report")
            "LiveClass"->ViewUtils2.contextOf(holder.itemView).startActivity<LiveClassAssessmentActivity>()
            "Attendance"->ReportDateDialog.show(activity!!,student.studentId.toString(),action)
            "Assignment","ClassTest"->ReportDateDialog.show(activity!!,student.studentId.toString(),action)
            "Fees"->activity!!.toast("This section is under development")
            else -> {
                // Unlisted actions open the profile with an empty Report extra, where Academic
                // passes "Report".
                ViewUtils2.contextOf(holder.itemView).startActivity<StudentProfileActivity>("StudentId" to student.studentId,"Report" to "")
            }
        }
    }
}
