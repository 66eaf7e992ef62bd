/*
 * Exposes a FeesPresenter's readResponse as a plain (Response) -> List<*> function.
 */
package app.fees2

import app.expenses.Response

class ReadResponseFunction(private val presenter: FeesPresenter) : (Response) -> List<*> {

    override fun invoke(response: Response): List<*> {
        return presenter.readResponse(response)
    }

}
