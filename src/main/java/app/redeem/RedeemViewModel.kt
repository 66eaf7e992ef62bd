package app.redeem

import a0.a.a.d_4
import androidx.lifecycle.MutableLiveData
import app.api.product.ProductResponse
import app.core.viewmodel.BaseViewModel
import app.rating.model.RatingEnvelope
import app.rating.model.summary.RatingResponseData
import app.rating.model.summary.RatingShort
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import n.a.b.b.g.k
import r.c.w.c

        class RedeemViewModel : BaseViewModel() {

            /**
             * Despite its name this is a scheduler provider, passed to k.a with each request.
             */
            val compositeDisposable: SchedulerProvider = AppSchedulerProvider()
            val worksheetService = ProductApi.create()

            val worksheetLiveData = MutableLiveData<ProductResponse>()
            val detailsLiveData = MutableLiveData<RatingResponseData>()
            val ratingLiveData = MutableLiveData<RatingEnvelope>()

            /**
             * Posts the server reply, or null on failure, to ratingLiveData; loading is cleared on
             * both paths.
             */
            fun submitRatingDetails(sendRatingDetailsModel: RatingShort) {
                setLoading(true)
                val disposable = k.a(worksheetService
                        .rateProduct(sendRatingDetailsModel), compositeDisposable)
                        .subscribe(c<RatingEnvelope> {
                            setLoading(false)
                            ratingLiveData.value = it
                        }, c<Throwable> {
                            d_4.b(it)
                            setLoading(false)
                            ratingLiveData.value = null
                        })
                // Kept in disposables so a pending request is dropped with the view model.
                k.a(disposable, disposables)
            }
        }
