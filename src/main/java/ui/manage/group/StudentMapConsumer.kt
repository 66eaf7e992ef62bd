/*
 * Success path for loadStudents: clears loading, logs the value and publishes it as the student
 * map.
 */
package ui.manage.group

import app.group.model.ClassStudent
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class StudentMapConsumer(private val viewModel: ManageViewModel) : Consumer<Any?> {

    override fun accept(t: Any?) {
        ManageViewModel.updateLoading(viewModel, false)
        Timber.d(t.toString())
        // Because of type erasure, the cast only checks that the value is a Map or null; its key
        // and value types are not verified.
        viewModel.studentMapLiveData.value = t as Map<String, ClassStudent>?
    }

}
