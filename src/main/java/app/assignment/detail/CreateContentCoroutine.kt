/*
 * Runs the content upload on the Default dispatcher, off the calling thread, and returns the
 * detail of the upload result.
 */
package app.assignment.detail

import app.content.model.ContentItem
import com.brasaren.vpsjangipur.ui.mylibrary.CreateContentWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CreateContentWorker.createContent(params: ContentItem.CreateParams) = withContext(Dispatchers.Default) {
    libraryService
            .uploadContent(params).detail
}
