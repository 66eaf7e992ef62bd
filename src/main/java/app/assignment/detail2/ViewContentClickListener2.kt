/*
 * Click handler for viewing an attachment. For the first five ordinals of the fragment's
 * attachmentType, it passes the type's value and this content path to callback.onDateSelected,
 * then hides the view and edit buttons. Any other ordinal shows an "Unsupported format" toast.
 */
package app.assignment.detail2

import android.view.View
import android.widget.TextView
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R

class ViewContentClickListener2(
  val fragment: AssignmentDetailFragment,
  val contentPath: String
) : View.OnClickListener {

  override fun onClick(view: View?) {
    when (fragment.attachmentType.ordinal) {
      0, 1, 2, 3, 4 -> {
        // If the callback is null, nothing is reported, but both buttons are still hidden.
        fragment.callback?.onDateSelected(fragment.attachmentType.type, contentPath)

        val viewContentBtn =
          fragment.requireView().findViewById<TextView>(R.id.viewContentAttachment)
        ViewUtils2.hide(viewContentBtn)

        val editContentBtn =
          fragment.requireView().findViewById<TextView>(R.id.editContentAttachment)
        ViewUtils2.hide(editContentBtn)
      }
      else -> {
        ViewUtils2.showToast(fragment, "Unsupported format")
      }
    }
  }
}
