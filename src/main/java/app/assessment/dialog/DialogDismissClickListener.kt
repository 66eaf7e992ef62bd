/*
 * Dismisses the wrapped dialog when the listened view is clicked.
 */
package app.assessment.dialog

import android.app.Dialog
import android.view.View

class DialogDismissClickListener(private val dialog : Dialog) : View.OnClickListener {
    override fun onClick(view : View) {
        dialog.dismiss()
    }
}
