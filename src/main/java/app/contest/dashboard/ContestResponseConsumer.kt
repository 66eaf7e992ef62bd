/*
 * Ends loading and publishes the contest response to contestLiveData, where the fragment's
 * observer rebuilds its tile list.
 */
package app.contest.dashboard

import app.contest.response2.ApiResponse
import io.reactivex.functions.Consumer

class ContestResponseConsumer (
    val viewModel: ContestDashboardViewModel
) : Consumer<ApiResponse> {
    override fun accept(response: ApiResponse?) {
        viewModel.loading.value = false
        viewModel.contestLiveData.value = response
    }
}
