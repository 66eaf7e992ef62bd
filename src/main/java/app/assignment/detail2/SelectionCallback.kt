package app.assignment.detail2

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Keeps the items chosen in the selection dialog: type 0 the groups, any other type the students.
 * The previous choice is replaced.
 */
class SelectionCallback(private val type: Int, private val fragment: AssignmentDetailFragment) :
  (MaterialDialog, IntArray, List<CharSequence>) -> Unit {

  override fun invoke(dialog: MaterialDialog, indices: IntArray, items: List<CharSequence>) {
    if (type == 0) {
      fragment.selectedAttachmentItems.clear()
      items.forEach { name -> fragment.attachmentsById[name.toString()]?.let { fragment.selectedAttachmentItems.add(it) } }
    } else {
      fragment.selectedContentItems.clear()
      items.forEach { name -> fragment.contentItemsById[name.toString()]?.let { fragment.selectedContentItems.add(it) } }
    }
  }
}
