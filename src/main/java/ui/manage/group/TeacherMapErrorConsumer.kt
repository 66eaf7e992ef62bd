/*
 * Error path for loadTeachers: clears loading and publishes null to teacherMapLiveData before
 * printing the stack trace.
 */
package ui.manage.group

import io.reactivex.functions.Consumer

internal class TeacherMapErrorConsumer(private val viewModel: ManageViewModel) : Consumer<Throwable?> {

    override fun accept(t: Throwable?) {
        ManageViewModel.updateLoading(viewModel, false)
        viewModel.teacherMapLiveData.value = null
        // The assertion runs after the state has been reset, so a null throwable throws only at
        // this last step.
        t!!.printStackTrace()
    }

}
