/*
 * Holds the assessment screen's LiveData and forwards each user action to an AssessmentPresenter.
 * Each public action method pairs one presenter call with one listener class that is handed this
 * view model. The presenter belongs to this view model and is disposed in onCleared. postLoading
 * and postErrorCode write to the loading and statusCode members inherited from BaseViewModel.
 */
package app.assessment

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.model.coins.detail.AttributesResponse
import app.assessment.model.AssessmentResult
import app.assessment3.Assessment
import app.assessment3.AssessmentResponse
import app.assessment3.AssessmentResponses
import app.assessment3.QuestionResponse
import app.model.assessment2.AssessmentAnswer
import app.model.syllabus.SyllabusDetail
import okhttp3.ResponseBody

class AssessmentViewModel : BaseViewModel() {

    val repository = AssessmentPresenter( )


    /**
     * Each LiveData keeps only the latest value of its kind, so an observer that subscribes late
     * sees the most recent result, not the whole history.
     */
    val summaryLiveData = MutableLiveData<AssessmentResponse>()
    val feedbackLiveData = MutableLiveData<QuestionResponse>()
    val insertCoinsLiveData = MutableLiveData<AttributesResponse>()
    val bodyLiveData = MutableLiveData<ResponseBody>()
    val reportLiveData = MutableLiveData<AssessmentResponses>()
    val errorLiveData = MutableLiveData<ResponseBody>()
    fun postLoading(loading: Boolean) {
        this.loading.value = loading
    }
    fun postErrorCode(statusCode: Int) {
        this.statusCode.value = statusCode
    }
    init {
        val api = AssessmentApi.service.getService()
    }

    /**
     * The presenter is disposed only after the base class has cleared, and no action method should
     * be called on this view model after that point.
     */
    override fun onCleared() {
        super.onCleared()
        repository.dispose()
    }

    fun loadContent(assessmentType: Assessment.AssessmentType) {
        repository.loadContent(assessmentType, AssessmentResultListener(this))
    }

    fun fetchAssessment(assessmentType: Assessment.AssessmentType) {
        repository.fetchAssessment(assessmentType, AssessmentResultDelegate(this))
    }

    /**
     * This overload is chosen by a String level and reports through ViewModelCallback. The
     * SyllabusDetail overload below reports through FeedbackResultListener instead.
     */
    fun getQuestions(level: String) {
        repository.getQuestions(level, ViewModelCallback(this))
    }

    fun getQuestions(syllabusDetail: SyllabusDetail) {
        repository.getQuestions(syllabusDetail, FeedbackResultListener(this))
    }

    fun sendAssessmentResults(assessmentResult: AssessmentResult) {
        repository.sendAssessmentResults(assessmentResult, ResultListener(this))
    }

    /**
     * Answers are passed in the caller's order; this method neither sorts nor checks them.
     */
    fun submitAssessment(answers: List<AssessmentAnswer>) {
        repository.submitAssessment(answers, ResponseListener(this))
    }
}
