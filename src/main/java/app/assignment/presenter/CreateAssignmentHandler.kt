/*
 * Success handler for the create-assignment call. It stops the progress indicator, then shows a
 * success message and notifies the view only when the status is "success" in any letter case;
 * otherwise it shows the server-error message.
 */
package app.assignment.presenter

import app.assignment.data.AssignmentStatusResponse
import com.brasaren.vpsjangipur.R

class CreateAssignmentHandler(private val presenter: AssignmentPresenterImpl) :
		(AssignmentStatusResponse) -> Unit {

	override fun invoke(response: AssignmentStatusResponse) {
		val view = presenter.assignmentView
		view?.isProcessing(false)
		if (response.status.equals("success", true)) {
			view?.showMessage(R.string.success_create_assignment)
			view?.onAssignmentCreated()
		} else {
			view?.showMessage(R.string.err_server_create_assignment)
		}
	}

}
