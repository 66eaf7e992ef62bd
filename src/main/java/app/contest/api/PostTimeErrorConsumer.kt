package app.contest.api

import a0.a.a.d_4
import r.c.w.c

internal class PostTimeErrorConsumer<T>(private val viewModel: ContestViewModel)
    : c<Any> {

    override fun accept(e: Any) {
        d_4.b(e as Throwable)
        viewModel.loading.value = false
        viewModel.postTimeResult.value = null
    }
}
