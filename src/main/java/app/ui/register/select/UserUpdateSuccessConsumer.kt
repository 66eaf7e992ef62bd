/*
 * Clears loading, then publishes the received envelope to profileLiveData, as the inline success
 * branch of setProfileLiveData does.
 */
package app.ui.register.select

import app.response.detail.ResponseEnvelope
import io.reactivex.functions.Consumer

class UserUpdateSuccessConsumer(private val viewModel: SchoolSelectViewModel) : Consumer<ResponseEnvelope> {
    override fun accept(it: ResponseEnvelope) {
        viewModel.setLoading(false)
        viewModel.profileLiveData.setValue(it)
    }
}
