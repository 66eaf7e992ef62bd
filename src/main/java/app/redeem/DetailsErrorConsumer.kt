/*
 * Logs a failed rating-details request, clears loading and publishes null to detailsLiveData.
 */
package app.redeem

import timber.log.Timber
import io.reactivex.functions.Consumer

class DetailsErrorConsumer<T> (private val viewModel: RedeemViewModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t)
        viewModel.setLoading(false)
        viewModel.detailsLiveData.value = null
    }
}
