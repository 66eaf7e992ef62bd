/*
 * Retrofit definition of the endpoint that returns a user's subscriptions as a
 * Subscription.Response.
 */
package app.subscription

import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface SubscriptionService {

	/**
	 * userId is substituted into the {userId} path segment.
	 */
	@GET("Monetisation/getUserSubscrption/{userId}")
	fun getUserSubscription(
		@Path("userId") userId: String
	): Observable<Subscription.Response>

	/**
	 * The companion object builds the service lazily against a fixed base URL.
	 */
	companion object ServiceFactory : LazyRetrofitService<SubscriptionService>(
		"http://api.example:8080/",
		SubscriptionService::class.java
	)

}
