/*
 * Error handler that clears the view model's loading flag and logs the throwable, without setting
 * any LiveData.
 */
package app.ui.register.select

import io.reactivex.functions.Consumer
import timber.log.Timber

class LoginErrorConsumer(private val viewModel: SchoolSelectViewModel) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        viewModel.setLoading(false)
        Timber.e(throwable)
    }
}
