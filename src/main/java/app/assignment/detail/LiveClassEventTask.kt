/*
 * When run, builds a video download record from the WorkObserver's fragment attachment path and
 * saves it through the application repository.
 */
package app.assignment.detail

import app.data.download.ContentItem
import app.util.getElsaApplication

class LiveClassEventTask(private val observer: CreateLibraryContentFragment2.WorkObserver) : Runnable {
    override fun run() {


        val contentItem = ContentItem().apply {
            videoPath = observer.fragment.attachmentPath!!
            // A null existingContent makes the safe call yield null, which toString turns into the
            // text "null".
            contentId = observer.fragment.existingContent?.contentId.toString()
            name = "Live Class Content"
            contentType = "Video"
            // The current time in milliseconds serves as the record's detail id.
            detailContentId = System.currentTimeMillis().toString()
        }

        observer.fragment.activity?.run {
            getElsaApplication()?.getRepository()?.saveDownload(contentItem)
        }
    }
}
