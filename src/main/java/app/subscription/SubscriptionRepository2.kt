package app.subscription

import app.result.Result
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

interface SubscriptionRepository2 {
	fun getSubscriptions(): BehaviorSubject<Result<List<Subscription>>>?
	fun fetchSubscriptions(userId: String, disposables: Disposable?)
	fun setProcessing(processing: Boolean)
}
