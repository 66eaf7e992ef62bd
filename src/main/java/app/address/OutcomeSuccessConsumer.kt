/*
 * Success handler for sendTimeDiscount: clears loading and posts the UserResponse to
 * AddressViewModel.outcomeResult.
 */
package app.address

import app.user.response.UserResponse
import io.reactivex.functions.Consumer

internal class OutcomeSuccessConsumer<T>(
    private val viewModel: AddressViewModel
) : Consumer<UserResponse> {

    override fun accept(result: UserResponse) {
        viewModel.setLoading(false)
        viewModel.outcomeResult.value = result
    }
}
