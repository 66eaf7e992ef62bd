package app.address

import r.c.w.c

/**
 * Turns loading off and posts null, which observers read as failure.
 */
internal class AddAddressErrorConsumer<T>(
    private val viewModel: AddressViewModel
) : c<Throwable> {

    override fun accept(t: Throwable) {
        t.printStackTrace()
        viewModel.setLoading(false)
        viewModel.statusResult.value = null
    }
}
