/*
 * Click listener that closes the given dialog whenever its view is clicked.
 */
package com.brasaren.vpsjangipur.ui.viewer

import android.app.Dialog
import android.view.View

class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
