/*
 * Logs the failure through Timber, clears the loading flag and sets
 * AddressListViewModel.listResult to null to signal the error.
 */
package app.address

import io.reactivex.functions.Consumer

internal class ListErrorConsumer<T>(
        private val viewModel: AddressListViewModel
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        timber.log.Timber.e(t)
        viewModel.setLoading(false)
        viewModel.listResult.value = null
    }
}
