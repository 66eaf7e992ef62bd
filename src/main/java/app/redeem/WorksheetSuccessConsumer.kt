/*
 * Clears loading, then publishes the fetched worksheet list to worksheetLiveData, where the
 * rewards fragment's observer reads it.
 */
package app.redeem

import app.api.product.ProductResponse
import io.reactivex.functions.Consumer

class WorksheetSuccessConsumer<T> (private val viewModel: RedeemViewModel) : Consumer<ProductResponse> {

    override fun accept(t: ProductResponse) {
        viewModel.setLoading(false)
        viewModel.worksheetLiveData.value = t
    }
}
