/*
 * Error handler for a boards load: it logs the throwable, clears loading and posts null to
 * boardsLiveData to signal failure.
 */
package app.ui.register.select

import io.reactivex.functions.Consumer
import timber.log.Timber

class LoadErrorConsumer(private val viewModel: SchoolSelectViewModel) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Timber.e(throwable)
        viewModel.setLoading(false)
        viewModel.boardsLiveData.setValue(null)
    }
}
