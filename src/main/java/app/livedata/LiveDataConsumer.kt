/*
 * Writes each Rx emission into LiveData via setValue, which must run on the main thread.
 */
package app.livedata

import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer

class LiveDataConsumer<T>(
        private val liveData: MutableLiveData<T>
) : Consumer<T> {
    override fun accept(t: T) {
        liveData.value = t
    }
}
