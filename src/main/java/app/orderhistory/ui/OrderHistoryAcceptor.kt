/*
 * Handles a successful order history request: the value is cast to an order response, the loading
 * flag is cleared, and the response is published to the view model's orders.
 */
package app.orderhistory.ui

import app.api.order.OrderResponse
import io.reactivex.functions.Consumer

class OrderHistoryAcceptor<T>(private val viewModel: OrderHistoryViewModel) : Consumer<T> {

    /**
     * On success, transmit results.
     */
    override fun accept(it: T) {
        it as OrderResponse
        viewModel.loading.value = false
        viewModel.orders.value = it
    }
}
