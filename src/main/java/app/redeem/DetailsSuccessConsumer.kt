/*
 * Clears loading, then publishes the fetched rating details to the ViewModel's detailsLiveData.
 */
package app.redeem

import app.rating.model.summary.RatingResponseData
import io.reactivex.functions.Consumer

class DetailsSuccessConsumer<T> (private val viewModel: RedeemViewModel) : Consumer<RatingResponseData> {

    override fun accept(t: RatingResponseData) {
        viewModel.setLoading(false)
        viewModel.detailsLiveData.value = t
    }
}
