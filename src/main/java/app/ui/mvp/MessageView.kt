package app.ui.mvp

import androidx.annotation.StringRes

/**
 * Any implementation of [MessageView] should extend this interface to bring one method [showMessage]
 */
interface MessageView {

    /**
     * messageId must be a string resource id, not literal text.
     */
    fun showMessage(@StringRes messageId: Int)
}
