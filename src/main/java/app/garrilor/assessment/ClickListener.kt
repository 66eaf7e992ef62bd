/*
 * Routes a click on any view to the click action, passing the assessment bound at construction.
 */
package app.garrilor.assessment

import android.view.View
import app.content.model.Assessment

class ClickListener(private val item: Assessment, private val onClickAction: ClickAction) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        onClickAction.onItemClick(item)
    }
}
