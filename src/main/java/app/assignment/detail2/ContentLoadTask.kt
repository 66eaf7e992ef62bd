/*
 * Background task whose only work is to post a ContentDetailsUpdater to the UI thread with the
 * fragment, path and type it was built with.
 */
package app.assignment.detail2

import android.annotation.SuppressLint
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

@SuppressLint("StaticFieldLeak")
class ContentLoadTask(val viewer: AssignmentDetailFragment, val filePath: String, val contentType: String) : ((AnkoAsyncContext<AssignmentDetailFragment>)) -> Unit {
    override fun invoke(result: AnkoAsyncContext<AssignmentDetailFragment>) {
        result.uiThread(ContentDetailsUpdater(this))
    }
}
