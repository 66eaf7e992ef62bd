/*
 * Click listener that does nothing on click.
 */
package app.contest.ui

import android.view.View

object SilentClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // Silent click listener
    }
}
