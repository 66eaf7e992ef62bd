/*
 * Success handler for getUserInfo: clears loading and posts the product wrapper to
 * AddressViewModel.userInfo.
 */
package app.address

import app.order.model.ProductWrapper as Response
import io.reactivex.functions.Consumer

internal class UserInfoSuccessConsumer<T>(
    private val viewModel: AddressViewModel
) : Consumer<Response> {

    override fun accept(result: Response) {
        viewModel.setLoading(false)
        viewModel.userInfo.value = result
    }
}
