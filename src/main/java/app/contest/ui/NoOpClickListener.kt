/*
 * Click listener that ignores every click.
 */
package app.contest.ui

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        //No-op
    }
}
