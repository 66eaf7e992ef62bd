/*
 * Provides an Observer of Result values, created through a companion factory, which the detail
 * fragment attaches to its class-list outcome.
 */
package app.assignedto

import androidx.lifecycle.Observer
import app.result.Result

class PlaceholderObserver<T> : Observer<Result<T>> {
    override fun onChanged(result: Result<T>) {
        val success = result is Result.Success<*>
    }

    companion object {
        /**
         * Each call returns a new observer instance.
         */
        fun <T> getInstance(): PlaceholderObserver<T> {
            return PlaceholderObserver()
        }
    }
}
