/*
 * Passes the ticked group names and the result's data to the activity's board selection update,
 * then dismisses the activity's group dialog rather than the dialog it was handed.
 */
package app.assessment2

import app.result.Result
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.mocktest.MockTestActivity

/**
 * Multi-choice callback that hands the chosen group names to the activity.
 */
class GroupFilterFunction(
    val owner: MockTestActivity.GroupOwner,
    val result: Result<Map<*, *>>
) : (MaterialDialog, IntArray, List<String>) -> Unit {

    override operator fun invoke(
        dialog: MaterialDialog,
        indices: IntArray,
        groupNames: List<String>
    ) {
        @Suppress("DEPRECATION") val data = result.data

        owner.activity.updateBoardSelection(groupNames, data)

        // Nothing is dismissed when groupDialog is null.
        owner.activity.groupDialog?.dismiss()
    }
}
