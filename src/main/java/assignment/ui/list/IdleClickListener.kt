/*
 * Shared click listener with an empty body, set on every details button.
 */
package assignment.ui.list

import android.view.View

object IdleClickListener: View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
