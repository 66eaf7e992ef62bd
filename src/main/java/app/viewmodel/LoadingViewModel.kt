/*
 * Base view model that gives subclasses a loading flag, a counter and a CompositeDisposable for
 * their Rx subscriptions, which onCleared disposes when the model is destroyed.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable

open class LoadingViewModel(application: Application)
    : AndroidViewModel(application) {
    val disposables = CompositeDisposable()

    val loading = MutableLiveData<Boolean>()

    val counter = MutableLiveData<Int>()


    fun setLoading(isLoading: Boolean) {
        // setValue has to be called on the main thread.
        loading.value = isLoading
    }

    override fun onCleared() {
        if (!disposables.isDisposed) {
            disposables.clear()
            disposables.dispose()
        }
        super.onCleared()
    }
}
