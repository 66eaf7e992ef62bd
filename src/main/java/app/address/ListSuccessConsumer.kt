/*
 * On success, clears the loading flag and posts the redeem list envelope to
 * AddressListViewModel.listResult.
 */
package app.address

import app.model.response.ResponseEnvelope
import io.reactivex.functions.Consumer

internal class ListSuccessConsumer<T>(
    private val viewModel: AddressListViewModel
) : Consumer<ResponseEnvelope> {

    override fun accept(result: ResponseEnvelope) {
        viewModel.setLoading(false)
        viewModel.listResult.value = result
    }
}
