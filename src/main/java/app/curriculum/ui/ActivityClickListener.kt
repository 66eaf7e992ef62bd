/*
 * Forwards a click to the view holder's itemClick callback, passing along the activity and content
 * that this listener was built with.
 */
package app.curriculum.ui

import android.view.View

import app.activity.model2.Activity2
import app.activity.model2.Activity2.Content as ProductContent
import app.curriculum.ui.NewCurriculumFragment.ChildViewHolder

class ActivityClickListener(
    val callback: ChildViewHolder,
    val activity: Activity2,
    val content: ProductContent
) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.itemClick.invoke(activity, content)
    }
}
