/*
 * Publishes a transaction-list response to FeesViewModel.transactions after clearing the view
 * model's loading flag.
 */
package app.fees.data

import app.api.model.ResponseEnvelope
import io.reactivex.functions.Consumer

class TransactionsConsumer constructor(private val viewModel: FeesViewModel) : Consumer<ResponseEnvelope> {
    override fun accept(t: ResponseEnvelope) {
        viewModel.loading.value = false
        viewModel.transactions.value = t
    }
}
