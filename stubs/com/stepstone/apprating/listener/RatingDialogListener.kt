// Small working replacement for stepstone's app-rating dialog (com.stepstone.apprating is not
// served): only the members this app calls; written from the callers. Told the rating and comment when the positive button is tapped; the
// dialog's host is its target fragment.
package com.stepstone.apprating.listener

/**
 * Has only the positive callback, unlike the library's listener, which also has
 * onNegativeButtonClicked and onNeutralButtonClicked.
 */
interface RatingDialogListener {
    fun onPositiveButtonClicked(rate: Int, comment: String)
}
