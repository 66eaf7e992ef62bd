package app.contest.ui2

import app.reward.response.StarResponse

/**
 * Handles a successful reward request by clearing loading and posting the StarResponse, which may
 * be null, to resultLiveData.
 */
class ResultConsumer<T>(private val viewModel: ContestDialogViewModel) : io.reactivex.functions.Consumer<Any?> {
    @Throws(Exception::class)
    override fun accept(t: Any?) {
        val r = t as StarResponse?
        viewModel.loading.value = false
        viewModel.resultLiveData.value = r
    }

}
