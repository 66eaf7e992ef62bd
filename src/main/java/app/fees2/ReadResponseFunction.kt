package app.fees2

import app.expenses.TransactionResponse

/**
 * Exposes presenter.readResponse as a Kotlin function type; the result is an untyped list.
 */
class ReadResponseFunction(private val presenter: FeesPresenter) : (TransactionResponse) -> List<*> {

    override fun invoke(response: TransactionResponse): List<*> {
        return presenter.readResponse(response)
    }

}
