package app.address

import r.c.w.c

/**
 * Turns loading off; null in listResult signals failure.
 */
internal class ListErrorConsumer<T>(
        private val viewModel: AddressListViewModel
) : c<Throwable> {

    override fun accept(t: Throwable) {
        a0.a.a.d_4.b(t)
        viewModel.setLoading(false)
        viewModel.listResult.value = null
    }
}
