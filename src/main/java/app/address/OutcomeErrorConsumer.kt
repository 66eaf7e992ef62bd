package app.address

import r.c.w.c

/**
 * Turns loading off; null in outcomeResult signals failure.
 */
internal class OutcomeErrorConsumer<T>(
        private val viewModel: AddressViewModel
) : c<Throwable> {

    override fun accept(t: Throwable) {
        a0.a.a.d_4.b(t)
        viewModel.setLoading(false)
        viewModel.outcomeResult.value = null
    }
}
