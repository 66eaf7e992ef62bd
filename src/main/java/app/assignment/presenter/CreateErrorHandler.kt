/*
 * Error handler for the create-assignment call that logs the stack trace, stops the progress
 * indicator and shows the same server-error message used for a failed status.
 */
package app.assignment.presenter

import com.brasaren.vpsjangipur.R

class CreateErrorHandler(private val presenter: AssignmentPresenterImpl) :
		(Throwable) -> Unit {

	override fun invoke(error: Throwable) {
		error.printStackTrace()
		val view = presenter.assignmentView
		view?.isProcessing(false)
		view?.showMessage(R.string.err_server_create_assignment)
	}

}
