/*
 * Extensions for RxJava streams: moving work to the provider's io scheduler and results to its ui
 * scheduler, adding subscriptions to a CompositeDisposable, and bridging a stream into LiveData.
 * The emit family pushes loading, success and failure onto a Subject of Result as ordinary items,
 * so a failed load never ends the stream and later loads still reach the same observers. The other
 * names (success, error, report, loading, failed) only forward to these. empty sends a
 * NoSuchElementException failure so screens can treat "nothing found" as a failure.
 */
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
    // Added to the composite so that disposing the composite cancels this subscription.
    disposables.add(this)
    // Returns the same disposable so calls can be chained.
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
    // Starts empty: observers see nothing until the stream's first item.
    val liveData = MutableLiveData<T>()
    // setValue works only on the main thread and throws elsewhere, hence the rule that items
    // arrive there. After the composite is disposed, the LiveData keeps its last value and gets no
    // more.
    subscribe { liveData.value = it }.addTo(disposables)
    return liveData
}

/** Plain form of [Observable.applySchedulers]. */
fun <T> applyObservables(observable: Observable<T>, schedulerProvider: SchedulerProvider): Observable<T> =
    observable.applySchedulers(schedulerProvider)

/** Sends a loading state (true while the work runs) on this result stream. */
fun <T> Subject<Result<T>>.emit(loading: Boolean) = onNext(Result.Progress(loading))

/** Sends [data] as a success on this result stream. */
fun <T> Subject<Result<T>>.emit(data: T) = onNext(Result.Success(data))

/** Sends [error] as a failure on this result stream; the stream itself stays open. */
fun <T> Subject<Result<T>>.emit(error: Throwable) = onNext(Result.Failure(error))

/** Same as [emit] with data. */
fun <T> Subject<Result<T>>.success(data: T) = emit(data)

/** Same as [emit] with an error. */
fun <T> Subject<Result<T>>.error(error: Throwable) = emit(error)

/** Plain form of [emit] with a loading state. */
fun <T> report(subject: Subject<Result<T>>, loading: Boolean) = subject.emit(loading)

/** Plain form of [emit] with data. */
fun <T> report(subject: Subject<Result<T>>, data: T) = subject.emit(data)

/** Plain form of [emit] with an error. */
fun <T> report(subject: Subject<Result<T>>, error: Throwable) = subject.emit(error)

/** Same as [emit] with a loading state. */
fun <T> Subject<Result<T>>.loading(loading: Boolean) = emit(loading)

/** Reports a load that found nothing: a failure that is no network error, which the screens show as their empty-data message. */
fun <T> Subject<Result<T>>.empty() = emit(NoSuchElementException())

/** Pushes the error of a failed request onto a [Result] stream. */
fun <T> Subject<Result<T>>.failed(error: Throwable) = onNext(Result.Failure(error))
