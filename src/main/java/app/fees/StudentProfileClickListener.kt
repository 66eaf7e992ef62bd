/*
 * Opens the student profile screen when a list row is clicked. It passes the bound student's id
 * under "StudentId" and an empty "Report" extra, and takes its context from the holder's item view
 * rather than the clicked view.
 */
package app.fees

import app.fees.StudentListFragment.StudentAdapter
import android.view.View
import app.contacts.model.StudentDetails
import com.brasaren.vpsjangipur.ui.profile.ui.StudentProfileActivity
import org.jetbrains.anko.startActivity

class StudentProfileClickListener constructor(val holder: StudentAdapter.StudentViewHolder,
                                              val student: StudentDetails) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.itemView.context.startActivity<StudentProfileActivity>("StudentId" to student.studentId,
                "Report" to "")
    }
}
