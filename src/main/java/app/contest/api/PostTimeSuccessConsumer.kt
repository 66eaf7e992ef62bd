package app.contest.api

import app.user.response.UserResponse
import r.c.w.c

internal class PostTimeSuccessConsumer<T>(private val viewModel: ContestViewModel)
    : c<Any> {

    override fun accept(e: Any) {
        viewModel.loading.value = false
        viewModel.postTimeResult.value = e as UserResponse
    }
}
