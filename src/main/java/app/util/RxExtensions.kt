package app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.result.Result
import app.scheduler.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject

/**
 * The shared Rx helpers: threading, subscription bookkeeping and LiveData.
 */

/** Subscribes on the provider's io scheduler and delivers on its ui scheduler. */
fun <T> Observable<T>.applySchedulers(schedulerProvider: SchedulerProvider): Observable<T> =
    subscribeOn(schedulerProvider.io).observeOn(schedulerProvider.ui)

/** Subscribes on the provider's io scheduler and delivers on its ui scheduler. */
fun <T> Single<T>.applySchedulers(schedulerProvider: SchedulerProvider): Single<T> =
    subscribeOn(schedulerProvider.io).observeOn(schedulerProvider.ui)

/** Adds this subscription to [disposables], so it ends with them. */
fun Disposable.addTo(disposables: CompositeDisposable): Disposable {
    disposables.add(this)
    return this
}

/** Plain form of [Disposable.addTo]. */
@JvmName("addDisposableTo")
fun addTo(disposable: Disposable, disposables: CompositeDisposable): Disposable = disposable.addTo(disposables)

/**
 * A LiveData holding each item this stream emits; the subscription is added to [disposables].
 * Items must arrive on the main thread.
 */
fun <T> Observable<T>.toLiveData(disposables: CompositeDisposable): LiveData<T> {
    val liveData = MutableLiveData<T>()
    subscribe { liveData.value = it }.addTo(disposables)
    return liveData
}

/** Pushes the loading state of a request onto a [Result] stream. */
fun <T> Subject<Result<T>>.loading(loading: Boolean) = onNext(Result.Progress(loading))

/** Pushes the data of a finished request onto a [Result] stream. */
fun <T> Subject<Result<T>>.success(data: T) = onNext(Result.Success(data))

/** Pushes the error of a failed request onto a [Result] stream. */
fun <T> Subject<Result<T>>.failed(error: Throwable) = onNext(Result.Failure(error))

/** Reports a request that brought no data, as a failure the screens show as empty data. */
fun <T> Subject<Result<T>>.empty() = failed(NoSuchElementException("No data"))
