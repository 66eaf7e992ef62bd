package app.teacher.classtest.api

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.exam.response.ResponseBody
import app.exam.response.student.StudentResponseBody
import app.model.attributes.AttributesResponse
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider

class ClassTestViewModel : BaseViewModel() {

    val errorLogger: SchedulerProvider = AppSchedulerProvider()
    val service = ClassTestService.factory.getService()

    val teacherTestListLiveData = MutableLiveData<ResponseBody>()
    val assignedStudentsLiveData= MutableLiveData<StudentResponseBody>()
    val completionStatusLiveData = MutableLiveData<AttributesResponse>()
    val createTestLiveData = MutableLiveData<okhttp3.ResponseBody>()
    val submitAnswerSheetLiveData = MutableLiveData<okhttp3.ResponseBody>()

    companion object {
        @JvmStatic
        fun setLoading(viewModel: ClassTestViewModel, loading: Boolean) {
            viewModel.loading.value = loading
        }
    }

}
