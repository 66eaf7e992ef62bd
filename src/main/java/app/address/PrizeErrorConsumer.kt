/*
 * Error handler for getOutcome: logs through Timber, clears loading and sets
 * AddressViewModel.prizeResult to null.
 */
package app.address

import io.reactivex.functions.Consumer

internal class PrizeErrorConsumer<T>(
        private val viewModel: AddressViewModel
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        timber.log.Timber.e(t)
        viewModel.setLoading(false)
        viewModel.prizeResult.value = null
    }
}
