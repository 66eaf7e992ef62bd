package app.address

import app.model.response.ResponseEnvelope
import r.c.w.c

/**
 * Completes a list request: clears loading, then posts the envelope to listResult.
 */
internal class ListSuccessConsumer<T>(
    private val viewModel: AddressListViewModel
) : c<ResponseEnvelope> {

    override fun accept(result: ResponseEnvelope) {
        viewModel.setLoading(false)
        viewModel.listResult.value = result
    }
}
