/*
 * Forwards a click on whatever view this is attached to as a click on the one ActivityProgress it
 * holds.
 */
package app.ui.progress

import android.view.View
import app.activity.model2.Activity2
import app.adapter.ItemClickHolder

class ActivityClickListener(private val callback: ItemClickHolder, private val activity: Activity2.ActivityProgress) : View.OnClickListener {
    override fun onClick(view: View?) {
        callback.onClick(activity)
    }
}
