/*
 * When clicked, starts MediaActivity for one level content, sending the fragment's dashboard
 * activity and that content as two extras.
 */
package app.curriculum.ui

import android.view.View

import com.brasaren.vpsjangipur.ui.viewer.MediaActivity

import app.activity.model2.Activity2
import app.activity.model2.Activity2.Level.Content as LevelContent
import app.activity.model2.Activity2.Content as ProductContent
import org.jetbrains.anko.startActivity

class ContentClickListener(
    val fragment: GrammarWritingFragment,
    val content: LevelContent
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Builds a new Activity2 from the dashboard item's id and description, with null as the
        // third argument.
        val activity = Activity2(
            fragment.mDashboardActivity.activityId,
            fragment.mDashboardActivity.activityDesc,
            null
        )
        // A detached fragment has a null context, so the click then does nothing; the level
        // content is copied into a ProductContent that holds only its name and id.
        fragment.context?.startActivity<MediaActivity>(
            "com.brasaren.vpsjangipur:EXTRA_ACTIVITY" to activity,
            "com.brasaren.vpsjangipur:EXTRA_ACTIVITY_CONTENT" to ProductContent(content.name, content.id, null, null, null, null)
        )
    }
}
