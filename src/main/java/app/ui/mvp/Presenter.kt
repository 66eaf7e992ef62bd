package app.ui.mvp

import io.reactivex.disposables.CompositeDisposable

/**
 * Any MVP presenter should implement this to bring common features such as
 *
 * [getDisposable]
 */
interface Presenter : DisposableHolder {

    /**
     * To be called when the view is created or attached
     * eg. in onViewCreated in fragments
     */
    fun attach()

    /**
     * To be called when the view is destroyed or detached.
     * eg. in onDestroyView in fragments.
     */
    fun detach()

    /**
     * Disposable of the presenter's asynchronous operations.
     */
    override fun getDisposable(): CompositeDisposable


}
