/*
 * Lets the presenter's handler objects, which are Kotlin function types, be passed straight to
 * subscribe.
 */
package app.assignment.presenter

import io.reactivex.functions.Consumer

/**
 * used to adapt from Kotlin function to @RxJava [io.reactivex.functions.Consumer]
 */
class ConsumerAdapter<T>(private val function: (T) -> Unit): Consumer<T> {
	override fun accept(event: T) { function(event) }
}
