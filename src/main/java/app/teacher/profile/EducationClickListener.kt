/*
 * Opens TeacherEducationProfileListingActivity from the fragment's host activity when the view is
 * tapped, passing the TeacherInfo as "Response" and its name as "layout". Nothing happens while
 * the fragment has no activity.
 */
package app.teacher.profile

import android.view.View

import com.brasaren.vpsjangipur.ui.profile.ui.teacherprofile.TeacherEducationProfileListingActivity

import app.response.TeacherInfo

import org.jetbrains.anko.startActivity

class EducationClickListener(val response: TeacherInfo?, val fragment: TeacherProfileFragment) :
    View.OnClickListener {
    override fun onClick(view: View) {
        fragment.activity?.let {

            it.startActivity<TeacherEducationProfileListingActivity>(
                "Response" to response,
                "layout" to response?.name
            )
        }
    }
}
