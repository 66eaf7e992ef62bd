/*
 * Singleton error handler for the password update request; it only prints each failure's stack
 * trace.
 */
package app.profileimage

import io.reactivex.functions.Consumer

class ProfileImageErrorConsumer private constructor() : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }

    companion object {
        val instance = ProfileImageErrorConsumer()
    }
}
