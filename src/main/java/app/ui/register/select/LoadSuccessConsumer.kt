/*
 * Success handler for a boards load: it clears loading first, then publishes the response to
 * boardsLiveData.
 */
package app.ui.register.select

import app.response.ResponseWrapper
import io.reactivex.functions.Consumer

class LoadSuccessConsumer(private val viewModel: SchoolSelectViewModel) : Consumer<ResponseWrapper> {
    override fun accept(it: ResponseWrapper) {
        viewModel.setLoading(false)
        viewModel.boardsLiveData.setValue(it)
    }
}
