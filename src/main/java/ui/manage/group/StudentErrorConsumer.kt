/*
 * Error path for loadStudents: logs the throwable with Timber, clears the loading flag and
 * publishes null as the student map.
 */
package ui.manage.group

import io.reactivex.functions.Consumer
import timber.log.Timber

internal class StudentErrorConsumer(private val viewModel: ManageViewModel) : Consumer<Throwable?> {
    override fun accept(e: Throwable?) {
        Timber.e(e)
        ManageViewModel.updateLoading(viewModel, false)
        viewModel.studentMapLiveData.value = null
    }

}
