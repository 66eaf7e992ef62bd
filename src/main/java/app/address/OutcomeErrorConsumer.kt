/*
 * Error handler for sendTimeDiscount: logs through Timber, clears loading and sets
 * AddressViewModel.outcomeResult to null.
 */
package app.address

import io.reactivex.functions.Consumer

internal class OutcomeErrorConsumer<T>(
        private val viewModel: AddressViewModel
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        timber.log.Timber.e(t)
        viewModel.setLoading(false)
        viewModel.outcomeResult.value = null
    }
}
