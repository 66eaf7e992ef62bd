/*
 * Error callback for teacherMockTestList: logs the Throwable with Timber, clears the loading flag
 * and posts null to teacherTestListLiveData.
 */
package app.teacher.classtest.api

import io.reactivex.functions.Consumer

class TeacherTestListErrorConsumer<T>(
    val viewModel: ClassTestViewModel
) : Consumer<Any?> {

    override fun accept(t: Any?) {
        val error = t as Throwable
        timber.log.Timber.e(error)
        ClassTestViewModel.setLoading(viewModel, false)
        viewModel.teacherTestListLiveData.value = null
    }

}
