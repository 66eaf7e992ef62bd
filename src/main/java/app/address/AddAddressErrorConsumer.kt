/*
 * On a failed request, prints the stack trace, clears the loading flag and sets
 * AddressViewModel.statusResult to null.
 */
package app.address

import io.reactivex.functions.Consumer

internal class AddAddressErrorConsumer<T>(
    private val viewModel: AddressViewModel
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        t.printStackTrace()
        viewModel.setLoading(false)
        viewModel.statusResult.value = null
    }
}
