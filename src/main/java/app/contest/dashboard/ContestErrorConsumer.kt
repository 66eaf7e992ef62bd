/*
 * Logs a failed contest request, ends loading and posts null, which leaves only the three fixed
 * dashboard tiles.
 */
package app.contest.dashboard

import io.reactivex.functions.Consumer
import timber.log.Timber

class ContestErrorConsumer (
    val viewModel: ContestDashboardViewModel
) : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        Timber.e(e)
        viewModel.loading.value = false
        viewModel.contestLiveData.value = null
    }
}
