/*
 * Success handler for getOutcome: clears loading and posts the DiscountResponse to
 * AddressViewModel.prizeResult.
 */
package app.address

import app.discount.DiscountResponse
import io.reactivex.functions.Consumer

internal class PrizeSuccessConsumer<T>(
    private val viewModel: AddressViewModel
) : Consumer<DiscountResponse> {

    override fun accept(result: DiscountResponse) {
        viewModel.setLoading(false)
        viewModel.prizeResult.value = result
    }
}
