package app.ui.mvp

import r.c.u.b

/**
 * Any implementation of [DisposableHolder] should extend this interface to bring one override
 */
interface DisposableHolder {

    /**
     * May return null when the holder has no asynchronous work to dispose.
     */
    fun getDisposable(): b?
}
