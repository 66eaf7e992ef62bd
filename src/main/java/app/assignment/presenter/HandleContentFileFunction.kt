/*
 * Success handler for loading one content file, which hands the response to the view for display
 * and then stops the progress indicator.
 */
package app.assignment.presenter

import app.assignment.model.AssignmentResponse

class HandleContentFileFunction(private val presenter: AssignmentPresenterImpl) : (AssignmentResponse) -> Unit {

	override fun invoke(response: AssignmentResponse) {
		val view = presenter.assignmentView
		view?.showContentFile(response)
		view?.isProcessing(false)
	}

}
