/*
 * Handles the choice of an assessment type. If a player exists, type "FTB" opens the writing
 * assessment with no extras. Any other type opens the communication assessment for the content now
 * playing, but only when contents is not empty. The dialog closes in every case, even with no
 * player.
 */
package app.mail.ui

import app.assessment3.Assessment.AssessmentType
import com.brasaren.vpsjangipur.ui.communication.assessment.CommunicationAssessmentActivity
import com.brasaren.vpsjangipur.ui.communication.writing.WritingAssessmentActivity
import org.jetbrains.anko.internals.AnkoInternals

internal class OpenAssessmentAction(private val dialog: com.afollestad.materialdialogs.MaterialDialog, private val fragment: ListeningFragment) : (AssessmentType) -> Unit {
    override fun invoke(selectedItem: AssessmentType) {
        val player = fragment.player
        if (player != null) {
            if (selectedItem.type == "FTB") {
                AnkoInternals.internalStartActivity(dialog.context, WritingAssessmentActivity::class.java, emptyArray())
            } else {
                if (fragment.contents.isNotEmpty()) {
                    // Content currently playing in the player
                    val content = fragment.contents[player.currentWindowIndex]
                    dialog.context.startActivity(CommunicationAssessmentActivity.createIntent(dialog.context, selectedItem, fragment.activityModel!!, content, false))
                }
            }
        }
        dialog.dismiss()
    }
}
