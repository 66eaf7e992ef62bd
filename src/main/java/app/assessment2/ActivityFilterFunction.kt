/*
 * Narrows the content adapter's list to the activity mappings whose map keys match the labels
 * ticked in a multi-choice dialog, then closes that dialog.
 */
package app.assessment2

import app.assessment2.MockTestResponse.ActivityMapping
import app.result.Result
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.mocktest.MockTestActivity

/**
 * Multi-choice callback that shows only the activity mappings whose keys were chosen.
 */
class ActivityFilterFunction(
    val owner: MockTestActivity.BoardOwner,
    val result: Result<Map<String, ActivityMapping>>
) : (MaterialDialog, IntArray, List<String>) -> Unit {

    override operator fun invoke(
        dialog: MaterialDialog,
        indices: IntArray,
        items: List<String>
    ) {
        @Suppress("DEPRECATION") val activityMap = result.data
        // Matching is by exact string equality on the labels and the indices are ignored, so a
        // label that is not a key selects nothing.
        val filteredMap = activityMap.filterKeys { key ->
            items.contains(key)
        }

        val filteredList = filteredMap.values.toList()
        owner.activity.getContentAdapter().apply {
            activities.clear()
            activities.addAll(filteredList)
            notifyDataSetChanged()
        }

        dialog.dismiss()
    }
}
