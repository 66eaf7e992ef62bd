/*
 * On a failed transaction-list request, logs the error, clears loading and sets transactions to
 * null for observers.
 */
package app.fees.data

import io.reactivex.functions.Consumer
import timber.log.Timber

class TransactionsErrorConsumer constructor(private val viewModel: FeesViewModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t)
        viewModel.loading.value = false
        viewModel.transactions.value = null
    }
}
