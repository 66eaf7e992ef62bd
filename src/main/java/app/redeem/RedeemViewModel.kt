/*
 * Holds the redeem screen's state as three LiveData streams, each fed by a request to the product
 * service. Each callback clears loading and then publishes either the result or null. Every
 * request sets loading true, is scheduled through the shared scheduler provider and adds its
 * disposable to the inherited disposables.
 */
package app.redeem

import androidx.lifecycle.MutableLiveData
import app.api.product.ProductResponse
import app.core.viewmodel.BaseViewModel
import app.rating.model.RatingEnvelope
import app.rating.model.summary.RatingResponseData
import app.rating.model.summary.RatingShort
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.ViewUtils2
import io.reactivex.functions.Consumer
import timber.log.Timber

        class RedeemViewModel : BaseViewModel() {

            /**
             * Despite its name this is a scheduler provider, passed to ViewUtils2.applySchedulers with each request.
             */
            val compositeDisposable: SchedulerProvider = AppSchedulerProvider()
            /**
             * One service instance per ViewModel serves the worksheet, rating and details calls,
             * including the worksheet call the fragment makes.
             */
            val worksheetService = ProductApi.getService()

            /**
             * Error paths publish null to these LiveData fields, so every observer must handle
             * null.
             */
            val worksheetLiveData = MutableLiveData<ProductResponse>()
            val detailsLiveData = MutableLiveData<RatingResponseData>()
            val ratingLiveData = MutableLiveData<RatingEnvelope>()

            /**
             * Sends the rating and publishes the server's envelope to ratingLiveData, or logs the
             * error and publishes null.
             */
            fun submitRatingDetails(sendRatingDetailsModel: RatingShort) {
                setLoading(true)
                val disposable = ViewUtils2.applySchedulers(worksheetService
                        .rateProduct(sendRatingDetailsModel), compositeDisposable)
                        .subscribe(Consumer<RatingEnvelope> {
                            setLoading(false)
                            ratingLiveData.value = it
                        }, Consumer<Throwable> {
                            Timber.e(it)
                            setLoading(false)
                            ratingLiveData.value = null
                        })
                ViewUtils2.addTo(disposable, disposables)
            }

            /** Loads the user's rating and like of the product into [detailsLiveData]. */
            fun setDetailsParams(userId: String, productCode: String) {
                setLoading(true)
                val disposable = ViewUtils2.applySchedulers(worksheetService
                        .getProductRating(userId, productCode), compositeDisposable)
                        .subscribe(DetailsSuccessConsumer<RatingResponseData>(this), DetailsErrorConsumer<Throwable>(this))
                ViewUtils2.addTo(disposable, disposables)
            }
        }
