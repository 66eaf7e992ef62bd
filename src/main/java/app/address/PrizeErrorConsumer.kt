package app.address

import r.c.w.c

/**
 * Turns loading off; null in prizeResult signals failure.
 */
internal class PrizeErrorConsumer<T>(
        private val viewModel: AddressViewModel
) : c<Throwable> {

    override fun accept(t: Throwable) {
        a0.a.a.d_4.b(t)
        viewModel.setLoading(false)
        viewModel.prizeResult.value = null
    }
}
