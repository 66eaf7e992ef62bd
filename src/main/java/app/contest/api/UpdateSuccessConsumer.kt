package app.contest.api

import r.c.w.c
import u.l0

internal class UpdateSuccessConsumer<T>(private val viewModel: ContestViewModel)
    : c<Any> {

    override fun accept(e: Any) {
        viewModel.loading.value = false
        viewModel.updateResult.value = e as l0
    }
}
