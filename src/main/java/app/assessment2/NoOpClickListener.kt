/*
 * Implements a View click listener whose onClick ignores every click.
 */
package app.assessment2

import android.view.View

object NoOpClickListener: View.OnClickListener {

    override fun onClick(view: View?) {}

}
