/*
 * Attaches the presenter when the layout is set, which BaseActivity does before initView, and
 * detaches it on destroy.
 */
package app.base

import app.ui.mvp.Presenter

abstract class PresenterActivity : BaseActivity() {
    abstract fun getPresenter(): Presenter

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().detach()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        getPresenter().attach()
    }
}
