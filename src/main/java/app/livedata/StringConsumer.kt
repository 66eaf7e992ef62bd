package app.livedata

import r.c.w.c

class StringConsumer<T>(
        val action: (String) -> Unit
) : c<T> {
    // Emitted values are expected to be character sequences
    override fun accept(t: T) {
        // A value that is not a CharSequence throws ClassCastException here.
        action((t as CharSequence).toString())
    }
}
