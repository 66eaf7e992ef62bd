/*
 * A click listener that starts TeacherEducationProfileListingActivity with the TeacherInfo under
 * the "Response" extra and its name under "layout". It does nothing when the fragment has no
 * activity.
 */
package app.teacher.profile

import android.view.View
import app.response.TeacherInfo
import com.brasaren.vpsjangipur.ui.profile.ui.teacherprofile.TeacherEducationProfileListingActivity
import org.jetbrains.anko.startActivity

class TeacherLayoutClickListener(
    private val fragment: TeacherProfileFragment,
    teacherProfileEducation: View, private val info: TeacherInfo?
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        fragment.activity?.run {
            startActivity<TeacherEducationProfileListingActivity>("Response" to info,"layout" to info?.name)
        }
    }
}
