package app.assessment2

import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.mocktest.MockTestActivity

/**
 * List callback that passes the chosen text together with the items to the activity.
 */
class TextFilterFunction(
    val activity: MockTestActivity,
    val items: ArrayList<Int>
) : (MaterialDialog, Int, String) -> Unit {

    override operator fun invoke(dialog: MaterialDialog, index: Int, text: String) {
        // Passes the whole item list with the chosen text; the index is ignored and this dialog is
        // never dismissed here.
        activity.updateMockSelection(text, items)
    }
}
