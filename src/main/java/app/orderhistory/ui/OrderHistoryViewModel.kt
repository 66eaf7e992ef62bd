/*
 * Fetches order history through the Retrofit service and exposes it as LiveData. Each call turns
 * loading on, runs the request on the provider's schedulers and routes success and failure to the
 * two acceptors, which clear loading and set orders.
 */
package app.orderhistory.ui

import androidx.lifecycle.MutableLiveData
import app.api.order.OrderResponse
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.addTo
import app.util.applySchedulers

class OrderHistoryViewModel : BaseViewModel() {

    val orders = MutableLiveData<OrderResponse>()

    val scheduler: SchedulerProvider = AppSchedulerProvider()

    private val orderHistoryService = OrderHistoryApi.service

    /**
     * Obtains the order history of the given institution user.
     */
    internal fun getOrderHistory(institutionUserId: String) {
        setLoading(true)
        // Every call starts a separate request; the subscription is added to disposables so it is
        // tracked with the view model's others.
        orderHistoryService.getOrderHistory(institutionUserId)
            .applySchedulers(scheduler)
            .subscribe(OrderHistoryAcceptor(this), OrderErrorAcceptor(this))
            .addTo(disposables)
    }
}
