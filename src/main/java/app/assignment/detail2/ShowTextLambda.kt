/*
 * UI-thread step after LoadTextLambda: it hides the loader's progress bar and puts the downloaded
 * text in its text view, made scrollable by a ScrollingMovementMethod.
 */
package app.assignment.detail2

import android.text.method.ScrollingMovementMethod
import app.util.ViewUtils2

class ShowTextLambda(
  val loadText: LoadTextLambda,
  val text: String
) : (MediaViewerFragment) -> Unit {

  override fun invoke(fragment: MediaViewerFragment) {
    ViewUtils2.hide(loadText.progressBar)

    loadText.textView.movementMethod = ScrollingMovementMethod()
    loadText.textView.text = text
  }
}
