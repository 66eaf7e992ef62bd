/*
 * Success callback for the assigned-students request: casts the reply to StudentResponseBody,
 * clears the loading flag and posts it to assignedStudentsLiveData.
 */
package app.teacher.classtest.api

import app.exam.response.student.StudentResponseBody
import io.reactivex.functions.Consumer

class AssignedStudentsSuccessConsumer<T>(
    val viewModel: ClassTestViewModel
) : Consumer<Any?> {

    override fun accept(t: Any?) {
        val responseBody = t as StudentResponseBody
        ClassTestViewModel.setLoading(viewModel, false)
        viewModel.assignedStudentsLiveData.value = responseBody
    }

}
