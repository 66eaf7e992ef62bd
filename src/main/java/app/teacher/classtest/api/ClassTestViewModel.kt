/*
 * Runs the class-test requests for the UI and publishes each result through a LiveData. Each
 * public method sets the shared loading flag, calls ClassTestService with schedulers from
 * errorLogger, and subscribes a success consumer and an error consumer from this package. The
 * success consumer posts the parsed reply, while the error consumer logs the error and posts null;
 * both clear the loading flag. Subscriptions are added to disposables from BaseViewModel.
 */
package app.teacher.classtest.api

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.exam.response.AnswerSheetInfo
import app.exam.response.ResponseBody
import app.exam.response.student.StudentResponseBody
import app.model.attributes.AttributesResponse
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.addTo
import app.util.applySchedulers

class ClassTestViewModel : BaseViewModel() {

    /**
     * The scheduler provider that every request below passes to applySchedulers.
     */
    val errorLogger: SchedulerProvider = AppSchedulerProvider()
    val service = ClassTestService.factory.getService()

    /**
     * Each LiveData holds the latest reply, or null after a failed request, so observers must
     * check for null before reading it.
     */
    val teacherTestListLiveData = MutableLiveData<ResponseBody>()
    val assignedStudentsLiveData= MutableLiveData<StudentResponseBody>()
    val completionStatusLiveData = MutableLiveData<AttributesResponse>()
    val createTestLiveData = MutableLiveData<okhttp3.ResponseBody>()
    val submitAnswerSheetLiveData = MutableLiveData<okhttp3.ResponseBody>()

    /**
     * Loads the class tests that the teacher [userId] created; the list or null (on failure) goes
     * to [teacherTestListLiveData].
     */
    fun teacherMockTestList(userId: String) {
        // Set before the call and reset only by the consumers; because all requests share this one
        // flag, the first request to finish clears it even if another is still running.
        setLoading(true)
        service.listOfClassTestForTeacher(userId)
            .applySchedulers(errorLogger)
            .subscribe(TeacherTestListSuccessConsumer<ResponseBody>(this), TeacherTestListErrorConsumer<Throwable>(this))
            .addTo(disposables)
    }

    /**
     * Loads the students that the class test [testId] is assigned to; the list or null (on
     * failure) goes to [assignedStudentsLiveData].
     */
    fun getAssignedStudents(testId: String) {
        setLoading(true)
        service.listOfAssignedStudents(testId)
            .applySchedulers(errorLogger)
            .subscribe(AssignedStudentsSuccessConsumer<StudentResponseBody>(this), AssignedStudentsErrorConsumer<Throwable>(this))
            .addTo(disposables)
    }

    /**
     * Marks the class test [testId] of the student [userId] as checked; the reply or null (on
     * failure) goes to [completionStatusLiveData].
     */
    fun submitCompletionStatus(userId: String, testId: String) {
        setLoading(true)
        service.updateTestCompletionStatus(userId, testId)
            .applySchedulers(errorLogger)
            .subscribe(CompletionStatusSuccessConsumer<AttributesResponse>(this), CompletionStatusErrorConsumer<Throwable>(this))
            .addTo(disposables)
    }

    /**
     * Sends a student's answer sheet with its marks; the reply or null (on failure) goes to
     * [createTestLiveData].
     */
    fun createTest(answerSheetInfo: AnswerSheetInfo) {
        setLoading(true)
        service.submitAnswerSheetOfClassTest(answerSheetInfo)
            .applySchedulers(errorLogger)
            .subscribe(CreateTestSuccessConsumer<okhttp3.ResponseBody>(this), CreateTestErrorConsumer<Throwable>(this))
            .addTo(disposables)
    }

    companion object {
        /**
         * Static so that the consumer classes, which hold only a reference to the view model, can
         * clear the flag.
         */
        @JvmStatic
        fun setLoading(viewModel: ClassTestViewModel, loading: Boolean) {
            viewModel.loading.value = loading
        }
    }

}
