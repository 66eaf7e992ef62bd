package app.group.model2

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

/**
 * The cast fails at runtime if T is not ResponseBody.
 */
class GroupSuccessConsumer<T>(private val viewModel: GroupViewModel):Consumer<T>{
    override fun accept(li: T) {
        // Loading is cleared before the result is posted.
        viewModel.loading.value = false
        viewModel.liveData.value=li as ResponseBody
    }
}
