/*
 * UI-thread step after ContentLoader: hides the loader's progress bar and shows the downloaded
 * text in the loader's text view.
 */
package app.assignment.detail2

import android.text.method.ScrollingMovementMethod
import app.util.hide

class ContentTextUpdater(
    loader: ContentLoader,
    private val content: String?
) : (ContentViewerFragment) -> Unit {

    private val loader: ContentLoader

    init {
        this.loader = loader
    }

    override fun invoke(fragment: ContentViewerFragment) {
        loader.progressBar.hide()

        // Lets the plain TextView scroll, since long content would otherwise not fit in view.
        loader.contentView.movementMethod = ScrollingMovementMethod()
        loader.contentView.text = content
    }
}
