/*
 * Forwards a click on a view to the holder's itemClick callback, passing the Media item this
 * listener was built with.
 */
package app.assessment.questionpaper

import android.view.View
import app.activity.model2.Media

class AssessmentTypeItemClickListener(
    private val itemClickHolder: MediaFragment.MediaAdapter.ItemClickHolder,
    private val item: Media
) : View.OnClickListener {

    override fun onClick(v: View?) {
        itemClickHolder.itemClick.invoke(item)
    }
}
