package app.contest.api

import r.c.w.c
import u.l0

internal class SubmitSuccessConsumer<T>(private val viewModel: ContestViewModel)
    : c<Any> {

    override fun accept(e: Any) {
        viewModel.loading.value = false
        viewModel.submitResult.value = e as l0
    }
}
