package app.address

import app.discount.DiscountResponse
import r.c.w.c

/**
 * Ends loading, then posts the prize result to observers.
 */
internal class PrizeSuccessConsumer<T>(
    private val viewModel: AddressViewModel
) : c<DiscountResponse> {

    override fun accept(result: DiscountResponse) {
        viewModel.setLoading(false)
        viewModel.prizeResult.value = result
    }
}
