/*
 * Success path for loadSentMails: clears loading and publishes the received list, cast to
 * MailMessage2 items, to teachersLiveData.
 */
package ui.manage.group

import app.classroom.activity.MailMessage2
import io.reactivex.functions.Consumer

internal class TeacherListConsumer(private val viewModel: ManageViewModel) : Consumer<Any?> {

    override fun accept(t: Any?) {
        ManageViewModel.updateLoading(viewModel, false)
        viewModel.teachersLiveData.value = t as List<MailMessage2>?
    }

}
