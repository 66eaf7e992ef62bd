/*
 * Shared click listener that ignores every tap on a row.
 */
package app.assignedto

import android.view.View

internal object NoOpClickListener : View.OnClickListener {

    override fun onClick(view: View?) {
        // No Op
    }
}
