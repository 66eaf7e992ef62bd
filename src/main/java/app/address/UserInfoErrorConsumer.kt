/*
 * Error handler for getUserInfo: prints the stack trace, clears loading and sets
 * AddressViewModel.userInfo to null.
 */
package app.address

import io.reactivex.functions.Consumer

internal class UserInfoErrorConsumer<T>(
    private val viewModel: AddressViewModel
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        t.printStackTrace()
        viewModel.setLoading(false)
        viewModel.userInfo.value = null
    }
}
