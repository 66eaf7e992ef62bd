package app.base2

import android.os.Bundle
import android.view.View
import app.ui.mvp.Presenter

/**
 * Common functionality of [P] will be performed in onViewCreated and onDestroyView
 */
abstract class MvpFragment<P : Presenter> : BaseFragment2() {


    abstract fun getPresenter(): P

    /**
     * The presenter is attached only after the view exists, so it may update the view at once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getPresenter().attach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching after super pairs each attach with a detach for every view lifecycle.
        getPresenter().detach()
    }
}
