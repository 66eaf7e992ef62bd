package app.livedata

import io.reactivex.functions.Consumer

class StringConsumer<T>(
        val action: (String) -> Unit
) : Consumer<T> {
    // Emitted values are expected to be character sequences
    override fun accept(t: T) {
        // A value that is not a CharSequence throws ClassCastException here.
        action((t as CharSequence).toString())
    }
}
