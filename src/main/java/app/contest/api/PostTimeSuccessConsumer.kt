/*
 * Success callback for starting a time discount: it clears loading and publishes the reply cast to
 * UserResponse, which throws otherwise.
 */
package app.contest.api

import app.user.response.UserResponse
import io.reactivex.functions.Consumer

internal class PostTimeSuccessConsumer<T>(private val viewModel: ContestViewModel)
    : Consumer<Any> {

    override fun accept(e: Any) {
        viewModel.loading.value = false
        viewModel.postTimeResult.value = e as UserResponse
    }
}
