/*
 * Opens the profile screen for the teacher bound to a tapped list row.
 */
package app.teacher.list

import android.view.View
import app.model.institution.TeacherProfile
import com.brasaren.vpsjangipur.ui.profile.ui.StudentProfileActivity
import org.jetbrains.anko.startActivity

class StudentItemClickListener (val holder: AllTeacherListFragment.StudentAdapter.StudentViewHolder,val student: TeacherProfile): View.OnClickListener {
    override fun onClick(v: View?) {

        // Sends institutionUserIdTeacher as the "StudentId" extra and an empty "Report" extra.
        holder.itemView.getContext().startActivity<StudentProfileActivity>("StudentId" to student.institutionUserIdTeacher,"Report" to "")
    }

}
