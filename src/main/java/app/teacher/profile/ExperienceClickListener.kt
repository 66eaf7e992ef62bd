/*
 * Starts TeacherEducationProfileListingActivity with the same "Response" and "layout" extras as
 * EducationClickListener; the TeacherInfo passed in, and so its name, is what differs between the
 * two. Does nothing without an activity.
 */
package app.teacher.profile

import android.view.View

import com.brasaren.vpsjangipur.ui.profile.ui.teacherprofile.TeacherEducationProfileListingActivity

import app.response.TeacherInfo

import org.jetbrains.anko.startActivity

class ExperienceClickListener(val response: TeacherInfo?,val fragment: TeacherProfileFragment): View.OnClickListener {
    override fun onClick(view: View) {
        fragment.activity?.let {

            it.startActivity<TeacherEducationProfileListingActivity>(
                "Response" to response,
                "layout" to response?.name
            )
        }
    }
}
