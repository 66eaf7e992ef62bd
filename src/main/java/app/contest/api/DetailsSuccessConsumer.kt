package app.contest.api

import app.submission.SubmissionResponse
import r.c.w.c

internal class DetailsSuccessConsumer<T>(private val viewModel: ContestViewModel)
    : c<Any> {

    override fun accept(e: Any) {
        viewModel.loading.value = false
        viewModel.youngRbDetails.value = e as SubmissionResponse
    }
}
