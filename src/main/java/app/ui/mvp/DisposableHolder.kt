package app.ui.mvp

import io.reactivex.disposables.CompositeDisposable

/**
 * Any implementation of [DisposableHolder] should extend this interface to bring one override
 */
interface DisposableHolder {

    /**
     * May return null when the holder has no asynchronous work to dispose.
     */
    fun getDisposable(): CompositeDisposable?
}
