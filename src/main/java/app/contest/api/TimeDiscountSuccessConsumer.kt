/*
 * Success callback for the time-and-discount lookup: it clears loading and publishes the reply
 * cast to DiscountResponse.
 */
package app.contest.api

import app.discount.DiscountResponse
import io.reactivex.functions.Consumer

internal class TimeDiscountSuccessConsumer<T>(private val viewModel: ContestViewModel)
    : Consumer<Any> {

    override fun accept(e: Any) {
        viewModel.loading.value = false
        viewModel.timeDiscount.value = e as DiscountResponse
    }
}
