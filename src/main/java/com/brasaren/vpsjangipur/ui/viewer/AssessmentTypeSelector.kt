/*
 * Handles a pick in a Material Dialogs list: the chosen index selects an entry of detail.types,
 * which goes to the video fragment with the completion flag before the dialog closes.
 */
package com.brasaren.vpsjangipur.ui.viewer

import app.assessment3.Assessment
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

class AssessmentTypeSelector(
    private val detail: Assessment.AssessmentType.Detail,
    private val fragment: VideoPlayerFragment
) : Lambda<Unit>(3), Function3<com.afollestad.materialdialogs.MaterialDialog, Int, String, kotlin.Unit>{
    override fun invoke(mDialog: com.afollestad.materialdialogs.MaterialDialog, t: Int, u: String) {
        val selectedType = detail.types[t]
        // A null hasCompleted counts as not completed.
        fragment.onAssessmentTypeSelected(selectedType, detail.hasCompleted ?: false)
        mDialog.dismiss()
    }
}
