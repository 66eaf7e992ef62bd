// Part of the small working replacement for Firebase JobDispatcher (not served): the retry strategy a
// job asks for. A rescheduled job runs again at once here, so a strategy holds nothing. Written from the callers.
package com.firebase.jobdispatcher

class RetryStrategy private constructor() {
    companion object {
        @JvmField
        val DEFAULT_LINEAR = RetryStrategy()
    }
}
