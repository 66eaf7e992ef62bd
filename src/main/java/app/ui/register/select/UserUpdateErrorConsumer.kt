/*
 * Error handler for a profile request: it logs the throwable, clears loading and posts null to
 * profileLiveData to mark the failure.
 */
package app.ui.register.select

import io.reactivex.functions.Consumer
import timber.log.Timber

class UserUpdateErrorConsumer(private val viewModel: SchoolSelectViewModel) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Timber.e(throwable)
        viewModel.setLoading(false)
        viewModel.profileLiveData.setValue(null)
    }
}
