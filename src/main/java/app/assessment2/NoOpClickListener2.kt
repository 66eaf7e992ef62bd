package app.assessment2

import android.view.View

/**
 * Click listener that does nothing.
 */
object NoOpClickListener : View.OnClickListener {

	/**
	 * Deliberately empty: attaching this keeps a view clickable while a tap has no effect.
	 */
	override fun onClick(v: View?) {

	}
}
