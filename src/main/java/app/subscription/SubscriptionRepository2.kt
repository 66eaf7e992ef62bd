/*
 * Contract for loading subscriptions: fetchSubscriptions starts a load for a user, and the results
 * are published on the subject returned by getSubscriptions.
 */
package app.subscription

import app.result.Result
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

interface SubscriptionRepository2 {
	fun getSubscriptions(): PublishSubject<Result<List<Subscription>>>
	/**
	 * The caller's CompositeDisposable receives the Rx subscription, so clearing it stops the
	 * load.
	 */
	fun fetchSubscriptions(userId: String, disposable: CompositeDisposable)
	fun setProcessing(processing: Boolean)
}
