/*
 * Implements the dialog's multi-choice callback as a Kotlin function type, so an instance can be
 * passed where a lambda is expected. It writes the choice straight into the fragment's selection
 * lists and contentFilePath, then builds an AssignmentGroups request from them. It starts
 * validation through the view model's assignment repository, using the fragment's disposables.
 * This class turns the processing indicator on, and turns it off again only when the device is
 * offline.
 */
package app.assignment.detail2

import app.assignment.model.AssignmentGroups
import app.util.isNetworkAvailable
import app.util.showToast
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R

/**
 * The selection dialog's callback (the same as unnamed.SubmitAssignmentAction): type 0 keeps the
 * chosen groups, any other type the chosen students and their ids joined by commas. The previous
 * choice is replaced. With a teacher assignment, the server is then asked who already has it; the
 * fragment's scheduleObserver sends it on.
 */
class SelectionCallback(private val type: Int, private val fragment: AssignmentDetailFragment) :
  (MaterialDialog, IntArray, List<CharSequence>) -> Unit {

  override fun invoke(dialog: MaterialDialog, indices: IntArray, items: List<CharSequence>) {
    val request = AssignmentGroups()
    if (type == 0) {
      fragment.selectedAttachmentItems.clear()
      // Only the item texts are matched back, through the lookup maps, and indices is never read;
      // a text with no map entry is dropped.
      items.forEach { name -> fragment.attachmentsById[name.toString()]?.let { fragment.selectedAttachmentItems.add(it) } }
      fragment.selectedAttachmentItems.forEach { request.groupIds.add(it.groupId) }
    } else {
      fragment.selectedContentItems.clear()
      items.forEach { name -> fragment.contentItemsById[name.toString()]?.let { fragment.selectedContentItems.add(it) } }
      // Students 3 and 7 give "3,7"; choosing no students gives an empty string.
      fragment.contentFilePath = fragment.selectedContentItems.joinToString(",") { it.studentId.toString() }
      // A non-numeric student id throws here, as in unnamed.SubmitAssignmentAction.
      fragment.selectedContentItems.forEach { request.studentIds.add(it.studentId!!.toInt()) }
    }
    // Without a teacher assignment, the new selection is still kept, but nothing is sent and the
    // indicator stays as it was.
    val assignment = fragment.teacherAssignment ?: return
    request.assignmentId = assignment.assignmentId
    // In this class, only the offline branch below turns the indicator off again.
    fragment.isProcessing(true)
    if (fragment.requireActivity().isNetworkAvailable()) {
      fragment.mViewModel.assignmentRepository.validateAssignment(request, fragment.mViewModel.disposables)
    } else {
      fragment.isProcessing(false)
      fragment.showToast(R.string.err_message)
    }
  }
}
