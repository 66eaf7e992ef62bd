package app.profileimage

import com.brasaren.vpsjangipur.R
import io.reactivex.functions.Consumer

class ProfileImageErrorConsumer(private val viewModel: ProfileImageViewModel) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
        // The screen shows the failure through the view model's message ids.
        viewModel.showMessage(R.string.err_message)
    }
}
