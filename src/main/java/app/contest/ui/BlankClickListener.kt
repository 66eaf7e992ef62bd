/*
 * Click listener whose click does nothing.
 */
package app.contest.ui

import android.view.View

object BlankClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // No operation
    }
}
