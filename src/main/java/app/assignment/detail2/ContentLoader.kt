/*
 * Body of an Anko async block: downloads the text at the fragment's contentPath and hands it to
 * ContentTextUpdater on the UI thread.
 */
package app.assignment.detail2

import android.widget.ProgressBar
import android.widget.TextView
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import java.net.URL

class ContentLoader(
    owner: ContentViewerFragment,
    progressBar: ProgressBar,
    contentView: TextView
) : (AnkoAsyncContext<ContentViewerFragment>) -> Unit {

	private val owner: ContentViewerFragment

    val progressBar: ProgressBar
    val contentView: TextView

	init {
        this.owner = owner

        this.progressBar = progressBar
        this.contentView = contentView
	}

	override fun invoke(context: AnkoAsyncContext<ContentViewerFragment>) {
        val contentUrl = URL(owner.contentPath)
        // Reads the whole response into memory, decoded as UTF-8; URL or network errors are thrown
        // inside this background block.
        val content = contentUrl.openStream().bufferedReader().readText()

        context.uiThread(ContentTextUpdater(this, content))
	}
}
