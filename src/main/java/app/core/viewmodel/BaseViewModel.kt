/*
 * Gives every view model two LiveData channels the base screens observe, loading state and message
 * ids, plus one CompositeDisposable for its Rx work.
 */
package app.core.viewmodel

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the screens' view models: loading state and message ids for the base screens to observe,
 * and the Rx subscriptions that end when the view model is cleared.
 */
open class BaseViewModel : ViewModel() {

    /**
     * Subclasses add their subscriptions here; they are disposed when the view model is cleared.
     */
    val disposables = CompositeDisposable()

    /** Observed by the base screens, which pass each value to isProcessing. */
    val loading = MutableLiveData<Boolean>()

    /** String resource ids of messages, observed by the base screens' showMessage. */
    val statusCode = MutableLiveData<Int>()

    /** Sets the value directly, so this must be called on the main thread. */
    open fun setLoading(isLoading: Boolean) {
        loading.value = isLoading
    }

    /** Same as [setLoading]. */
    fun isProcessing(processing: Boolean) {
        setLoading(processing)
    }

    /** Sets the value directly, so this must be called on the main thread. */
    fun showMessage(@StringRes messageId: Int) {
        statusCode.value = messageId
    }

    override fun onCleared() {
        // clear disposes every subscription yet leaves the container usable; it runs before the
        // base onCleared.
        disposables.clear()
        super.onCleared()
    }
}
