package app.ui.mvp

import androidx.annotation.StringRes

/**
 * Any implementation of [MvpView] should extend this interface to bring two methods [showMessage], [isProcessing]
 *
 * Any presenter of the implemented view should be defined as [P]
 */
interface MvpView<P : Presenter> {

    /**
     * messageId must be a string resource id.
     */
    fun showMessage(@StringRes messageId: Int)

    /**
     * [value] will be used in other action such as
     * i) In ProgressBar
     * ii) Disabling / Enabling button
     */
    fun isProcessing(value: Boolean)
}
