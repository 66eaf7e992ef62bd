/*
 * Click handler for one education list row: it opens AddEducationActivity in edit mode for that
 * row's item, taking the Context from the row's view.
 */
package app.teacher.profile.forms

import android.view.View
import app.teacher.profile.forms.EducationListingFragment.EducationAdapter.EducationViewHolder as ItemCallback
import app.response.EducationDetails
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.ui.profile.ui.teacherprofile.AddEducationActivity
import org.jetbrains.anko.startActivity

class EducationItemClickListener(
    private val holder: ItemCallback,
    private val item: EducationDetails?,
    private val layout: String
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val context = ViewUtils2.getContext(holder.itemView)
        // Anko puts each pair into the intent as an extra; item may be null, and status is always
        // "Edit".
        context.startActivity<AddEducationActivity>(
            "Response" to item,
            "layout" to layout,
            "status" to "Edit"
        )
    }

}
