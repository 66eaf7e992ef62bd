/*
 * Handles a failed order history request: the value is cast to Throwable and logged, the loading
 * flag is cleared, and orders is set to null, which makes the fragment show its empty message.
 */
package app.orderhistory.ui

import io.reactivex.functions.Consumer
import timber.log.Timber

class OrderErrorAcceptor<T>(private val viewModel: OrderHistoryViewModel) : Consumer<T> {

    /**
     * On error, log exception and transmit null.
     */
    override fun accept(it: T) {
        it as Throwable
        Timber.e(it)
        viewModel.loading.value = false
        viewModel.orders.value = null
    }
}
