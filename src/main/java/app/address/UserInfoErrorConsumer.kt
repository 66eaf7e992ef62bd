package app.address

import r.c.w.c

/**
 * Turns loading off; null in userInfo signals failure.
 */
internal class UserInfoErrorConsumer<T>(
    private val viewModel: AddressViewModel
) : c<Throwable> {

    override fun accept(t: Throwable) {
        t.printStackTrace()
        viewModel.setLoading(false)
        viewModel.userInfo.value = null
    }
}
