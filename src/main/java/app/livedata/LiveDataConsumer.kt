package app.livedata

import androidx.lifecycle.MutableLiveData
import r.c.w.c

class LiveDataConsumer<T>(
        private val liveData: MutableLiveData<T>
) : c<T> {
    /**
     * Each accepted value replaces the LiveData's current value.
     */
    override fun accept(t: T) {
        // Assigning value directly rather than postValue, so this runs on Android's main thread.
        liveData.value = t
    }
}
