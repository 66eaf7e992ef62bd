/*
 * Error path for loadSentMails: clears the loading flag and publishes null to teachersLiveData
 * without logging the throwable.
 */
package ui.manage.group

import io.reactivex.functions.Consumer

internal class TeacherErrorConsumer(private val viewModel: ManageViewModel) : Consumer<Throwable?> {
    override fun accept(e: Throwable?) {
        ManageViewModel.updateLoading(viewModel, false)
        viewModel.teachersLiveData.value = null
    }

}
