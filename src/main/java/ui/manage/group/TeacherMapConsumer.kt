/*
 * Success path for loadTeachers: clears the loading flag and publishes the map built by
 * TeacherMapper to teacherMapLiveData.
 */
package ui.manage.group

import app.group.model.TeacherInfo
import io.reactivex.functions.Consumer

internal class TeacherMapConsumer(private val viewModel: ManageViewModel) : Consumer<Map<String, TeacherInfo>?> {

    override fun accept(t: Map<String, TeacherInfo>?) {
        ManageViewModel.updateLoading(viewModel, false)
        viewModel.teacherMapLiveData.value = t
    }

}
