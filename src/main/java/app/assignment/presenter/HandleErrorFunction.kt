/*
 * Error handler for a content-file load that delegates to the presenter's shared handleError.
 */
package app.assignment.presenter

class HandleErrorFunction(private val presenter: AssignmentPresenterImpl) : (Throwable) -> Unit {

	override fun invoke(error: Throwable) = presenter.handleError(error)

}
