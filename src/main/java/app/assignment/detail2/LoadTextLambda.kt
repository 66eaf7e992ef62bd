/*
 * Background task that reads the whole resource at the fragment's content path as text, then hands
 * it to ShowTextLambda on the UI thread together with the progress bar and text view it carries.
 */
package app.assignment.detail2

import android.widget.ProgressBar
import android.widget.TextView
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import java.net.URL

class LoadTextLambda(
  val fragment: MediaViewerFragment,
  val progressBar: ProgressBar,
  val textView: TextView
) : (AnkoAsyncContext<MediaViewerFragment>) -> Unit {

  override fun invoke(background: AnkoAsyncContext<MediaViewerFragment>) {
    val url = URL(fragment.contentPath)
    val text = url.openStream().bufferedReader().readText()

    background.uiThread(ShowTextLambda(this, text))
  }
}
