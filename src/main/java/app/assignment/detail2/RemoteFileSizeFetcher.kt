/*
 * Background task that asks the server for the attachment's content length and passes it to
 * AttachmentSizeUpdater on the UI thread.
 */
package app.assignment.detail2

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import java.net.URL

class RemoteFileSizeFetcher(val viewer: AssignmentDetailFragment, val url: String) : (AnkoAsyncContext<AssignmentDetailFragment>) -> Unit {
    override fun invoke(ctx: AnkoAsyncContext<AssignmentDetailFragment>) {
        // Any failure gives 0, and URLConnection reports -1 when the length is unknown.
        val size = try {
            val urlConnection = URL(url).openConnection()
            val l = urlConnection.contentLength
            urlConnection.getInputStream().close()
            l
        } catch (e: Exception) {
            0
        }
        ctx.uiThread(AttachmentSizeUpdater(this, size))
    }
}
