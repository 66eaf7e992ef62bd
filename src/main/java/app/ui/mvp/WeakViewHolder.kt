package app.ui.mvp

import java.lang.ref.WeakReference

/**
 * Keeps the view behind a [WeakReference].
 **/
class WeakViewHolder<V : MvpView<*>>(v: V) {
    private val view: WeakReference<V> by lazy { WeakReference<V>(v) }

    /**
     * Throws a NullPointerException once the view has been garbage collected.
     */
    val view2: V
        get() = view.get()!!
}
