package app.contest.api

import app.discount.DiscountResponse
import r.c.w.c

internal class TimeDiscountSuccessConsumer<T>(private val viewModel: ContestViewModel)
    : c<Any> {

    override fun accept(e: Any) {
        viewModel.loading.value = false
        viewModel.timeDiscount.value = e as DiscountResponse
    }
}
