package app.address

import app.order.model.Response
import r.c.w.c

/**
 * Ends loading, then posts the user info result.
 */
internal class UserInfoSuccessConsumer<T>(
    private val viewModel: AddressViewModel
) : c<Response> {

    override fun accept(result: Response) {
        viewModel.setLoading(false)
        viewModel.userInfo.value = result
    }
}
