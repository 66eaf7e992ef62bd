package app.redeem

import a0.a.a.d_4
import r.c.w.c

/**
 * Logs the error and publishes null; the rewards observer does not accept null.
 */
class WorksheetErrorConsumer<T> (private val viewModel: RedeemViewModel) : c<Throwable> {
    override fun accept(t: Throwable) {
        d_4.b(t)
        viewModel.setLoading(false)
        viewModel.worksheetLiveData.value = null
    }
}
