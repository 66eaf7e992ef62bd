/*
 * Loads a user's subscriptions, either from an in-memory cache or from SubscriptionService, and
 * publishes each outcome on one shared PublishSubject that callers obtain from getSubscriptions.
 * Remote results pass through handleSubscriptionResponse, which enables products marked active and
 * formats dates. ResultConsumer type 1 then refills the cache and clears refreshing before type 2
 * emits the list on the subject. Calling setProcessing(true) makes the next fetch bypass the
 * cache. Callers should subscribe to the subject before fetching, since a PublishSubject does not
 * replay earlier items.
 */
package app.subscription

import android.app.Application
import app.core.error.ApiException
import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.util.applySchedulers
import app.util.error
import app.util.success
import app.util.toDateString
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.util.Date
import java.util.concurrent.TimeUnit

class SubscriptionRepository private constructor(private val application: Application) : SubscriptionRepository2 {
    private val subscriptionService : SubscriptionService = SubscriptionService.getService()
    private val resultTransformer : app.scheduler.SchedulerProvider = AppSchedulerProvider()

    private val subscriptionsSubject : PublishSubject<Result<List<Subscription>>> = PublishSubject.create()

    companion object {
        private var instance: SubscriptionRepository2? = null
        fun getInstance(application: Application) : SubscriptionRepository2 {
            // Double-checked locking: the fast path returns an existing instance, and the re-check
            // inside the lock ensures two threads racing on the first call create only one
            // repository.
            return instance ?: synchronized(SubscriptionRepository2::class.java) {
                if (instance == null) {
                    instance = SubscriptionRepository(application)
                }
                instance!!
            }
        }

        fun resetInstance() {
            instance = null
        }
    }

    /**
     * Keyed by userSubscriptionId as a string and kept in insertion order, so the cached list
     * comes back in server order; a later duplicate id replaces the earlier value but keeps its
     * position.
     */
    private val cachedSubscriptions : LinkedHashMap<String, Subscription> = LinkedHashMap()
    private var refreshing : Boolean = false

    override fun setProcessing(processing: Boolean) {
        refreshing = processing
    }

    override fun getSubscriptions() : PublishSubject<Result<List<Subscription>>> {
        return subscriptionsSubject
    }

    override fun fetchSubscriptions(userId: String, disposable: CompositeDisposable) {
        // The cache is used only when it is non-empty and no refresh was requested; an empty
        // cache, for example after a user had zero subscriptions, always goes to the server.
        if (cachedSubscriptions.isNotEmpty() && !refreshing) {
            //return from cache
            val request = Observable.just(cachedSubscriptions.values.toList())
                .delay(500, TimeUnit.MICROSECONDS)
                .applySchedulers(resultTransformer)
                .subscribe(ResultConsumer<Any?>(0, this))

            disposable.add(request)
            return
        }

        //fetch from server
        val request = subscriptionService
            .getUserSubscription(userId)
            .map { handleSubscriptionResponse(it) }
            .doOnNext(ResultConsumer<Any?>(1, this))
            .applySchedulers(resultTransformer)
            .subscribe(ResultConsumer<Any?>(2, this), Consumer<Throwable> {
                // Failures from the service call or the mapping step end here; they are logged and
                // reported on the subject as an ApiException.
                Timber.e(it)

                //notify observers of the error
                subscriptionsSubject.error(ApiException())
            })

        disposable.add(request)
    }

    /**
     * Returns the subscriptions of the first data entry when attributes report success. Any
     * exception, such as missing attributes or data or an empty data list making first() throw, is
     * logged and yields an empty list, which type 2 reports as an error.
     */
    private fun handleSubscriptionResponse(response: Subscription.Response) : List<Subscription> {
        try {
            if (response.attributes!!.isSuccess()) {
                response.data!!.first().subscriptions!!.forEach {
                    try {
                        // The match ignores case, so both "Y" and "y" count as active; an unknown
                        // product code is logged and skipped without stopping the loop.
                        if (it.activeStatus.equals("y", ignoreCase = true)) {
                            //enable the product for this code
                            val code = it.productCode
                            try {
                                SubscriptionManager.fromCode(code!!).setEnabled(application, true)
                            } catch (err: Exception) {
                                Timber.e("Invalid product code: $code")
                            }
                        }
                        // Any failure for one item, such as in the product step or date
                        // formatting, is swallowed so the remaining items are still processed;
                        // that item keeps whatever date it already had.
                        it.date = Date(it.lastUpdateTs).toDateString("dd MMM yyyy")
                    } catch (err: Exception) {}
                }
                return response.data!!.first().subscriptions!!
            }
        } catch (err: Exception) {
            Timber.e(err)
        }

        return emptyList()
    }

    /**
     * A single consumer class serves three roles, chosen by type: 0 emits the cached list, 1
     * stores the remote list and clears refreshing, and 2 emits the remote list or reports an
     * error when it is empty.
     */
    class ResultConsumer<T> constructor(
        private val type: Int, private val owner: SubscriptionRepository
    ) : Consumer<Any?> {
        override fun accept(t: Any?) {
            when (type) {
                //Handle cached subscriptions
                0 -> {
                    owner.subscriptionsSubject.success(t as List<Subscription>)
                }

                //Handle remote subscriptions
                1 -> {
                    // Clearing the cache first means it mirrors only the latest server response,
                    // so entries missing from that response are dropped.
                    val data = t as List<Subscription>
                    //save subscriptions to cache
                    owner.cachedSubscriptions.clear()
                    data.forEach {
                        owner.cachedSubscriptions[it.userSubscriptionId.toString()] = it
                    }

                    //reset flag
                    owner.refreshing = false
                }

                //Notify all observers
                2 -> {
                    // Null or empty data, including the empty list produced from a failed
                    // response, is reported as an error rather than as an empty success.
                    val data = t as List<Subscription>?
                    if (data == null || data.isEmpty()) {
                        //notify no subscriptions
                        owner.subscriptionsSubject.error(ApiException())
                        return
                    }

                    //notify all observers
                    owner.subscriptionsSubject.success(data)
                }
            }
        }
    }
}
