/*
 * Opens AddExperienceActivity in edit mode for one work experience row when that row is clicked,
 * starting it from the row view's context.
 */
package app.teacher.profile.forms

import android.view.View
import app.response.WorkExperience
import app.teacher.profile.forms.ExperienceListingFragment.ExperienceAdapter.ExperienceViewHolder
import com.brasaren.vpsjangipur.ui.profile.ui.teacherprofile.AddExperienceActivity
import org.jetbrains.anko.startActivity

class ExperienceEditClickListener(val holder: ExperienceViewHolder, val experience: WorkExperience, val layout: String) : View.OnClickListener {
    override fun onClick(view: View?) {
        val rScope = experience
        val lScope = layout
        // Here "Response" carries a WorkExperience, not the TeacherInfo sent on the add path.
        holder.itemView.context.startActivity<AddExperienceActivity>(
            Pair("Response", rScope),
            Pair("layout", lScope),
            Pair("status", "Edit")
        )
    }

}
