/*
 * Shared click listener with an empty body, set on every row's layout.
 */
package assignment.ui.list

import android.view.View

object EmptyClickListener: View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
