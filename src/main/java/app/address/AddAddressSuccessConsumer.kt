package app.address

import r.c.w.c
import u.l0

/**
 * Marks loading done, then posts the status result.
 */
internal class AddAddressSuccessConsumer<T>(
    private val viewModel: AddressViewModel
) : c<l0> {

    override fun accept(result: l0) {
        viewModel.setLoading(false)
        viewModel.statusResult.value = result
    }
}
