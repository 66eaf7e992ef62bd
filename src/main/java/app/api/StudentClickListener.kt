/*
 * Decides what tapping a student row opens. For type "Assignment", "Attendance" or "ClassTest" it
 * opens ReportDateDialog with the child's user id and that same type. For any other type,
 * including null, it starts StudentProfileActivity.
 */
package app.api

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.model.student.StudentInfo
import app.quiz.metric.ReportDateDialog
import com.brasaren.vpsjangipur.ui.profile.ui.StudentProfileActivity
import org.jetbrains.anko.startActivity

class StudentClickListener(
    private val holder: AllChildFragment.StudentAdapter.StudentViewHolder,
    private val type: String?,
    private val activity: FragmentActivity,
    private val item: StudentInfo
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (type == "Assignment") {
            ReportDateDialog.show(activity, item.childUserId.toString(), "Assignment")
        } else if (type == "Attendance") {
            ReportDateDialog.show(activity, item.childUserId.toString(), "Attendance")
        } else if (type == "ClassTest") {
            ReportDateDialog.show(activity, item.childUserId.toString(), "ClassTest")
        } else {
            // The Report extra is the literal "report", not the type.
            holder.itemView.context.startActivity<StudentProfileActivity>(
                "StudentId" to item.childUserId.toString(),
                "Report" to "report"
            )
        }
    }
}
