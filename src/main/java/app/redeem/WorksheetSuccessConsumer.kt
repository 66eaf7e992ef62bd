package app.redeem

import app.api.product.ProductResponse
import r.c.w.c

/**
 * Clears the loading flag, then publishes the product list.
 */
class WorksheetSuccessConsumer<T> (private val viewModel: RedeemViewModel) : c<ProductResponse> {

    override fun accept(t: ProductResponse) {
        viewModel.setLoading(false)
        viewModel.worksheetLiveData.value = t
    }
}
