package app.redeem

import timber.log.Timber
import io.reactivex.functions.Consumer

/**
 * Logs the error and publishes null; the rewards observer skips null.
 */
class WorksheetErrorConsumer<T> (private val viewModel: RedeemViewModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t)
        viewModel.setLoading(false)
        viewModel.worksheetLiveData.value = null
    }
}
