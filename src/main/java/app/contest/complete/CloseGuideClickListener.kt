/*
 * On any click, dismisses the guide fragment's snackbar, if one is set, then finishes the
 * fragment's host activity.
 */
package app.contest.complete

import android.view.View

internal class CloseGuideClickListener(private val fragment: ContestGuideFragment) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.snackbar?.dismiss()
        fragment.activity?.finish()
    }
}
