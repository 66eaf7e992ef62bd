package app.ui.mvp

import java.lang.ref.WeakReference

/**
 * Keeps the view behind a [WeakReference].
 **/
open class WeakViewHolder<V : MvpView<*>>(v: V) {
    private val reference: WeakReference<V> by lazy { WeakReference<V>(v) }

    /**
     * Null once the view has been garbage collected.
     */
    val view: V?
        get() = reference.get()
}
