/*
 * Success callback for teacherMockTestList: casts the reply to app.exam.response.ResponseBody,
 * clears the loading flag and posts it to teacherTestListLiveData.
 */
package app.teacher.classtest.api

import app.exam.response.ResponseBody
import io.reactivex.functions.Consumer

class TeacherTestListSuccessConsumer<T>(
    val viewModel: ClassTestViewModel
) : Consumer<Any?> {

    override fun accept(t: Any?) {
        val responseBody = t as ResponseBody
        ClassTestViewModel.setLoading(viewModel, false)
        viewModel.teacherTestListLiveData.value = responseBody
    }

}
