/*
 * Holds the contest screen's network state. getContest and answerSubmit each raise the loading
 * flag, run a service call on the IO scheduler and deliver the outcome on the main thread to a
 * listener, which writes one LiveData and clears loading. The repository's single
 * CompositeDisposable collects every subscription, including the tracking request that
 * SubmitAnswerAction adds for reportLiveData, and onCleared clears it.
 */
package app.contest.dialog

import androidx.lifecycle.MutableLiveData
import app.assessment3.Assessment
import app.assessment3.AssessmentResponses
import app.core.viewmodel.BaseViewModel
import app.model.assessment2.AssessmentAnswer
import app.util.ViewUtils2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class ContestViewModel : BaseViewModel()
{
    val repository = AssessmentRepository()
    val resultLiveData = MutableLiveData<AssessmentResponses>()
    val reportLiveData = MutableLiveData<ResponseBody>()
    val responseLiveData = MutableLiveData<ResponseBody>()
    override fun onCleared() {
        super.onCleared()
        ViewUtils2.clearDisposables(repository)
    }

    override fun setLoading(aBoolean : Boolean) {
        loading.value = aBoolean
    }

    fun setErrorCode(code : Int)
    {
        statusCode.value = code
    }

    /** Loads the questions of today's contest into [resultLiveData]. */
    fun getContest(contestId: String) {
        setLoading(true)
        val listener = ViewModelResultListener(this)
        repository.getDisposable().add(
            repository.assessmentService.getAssessment(contestId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultsConsumer<Assessment.ResponseContest>(listener), ResultErrorConsumer<Throwable>(listener))
        )
    }

    /** Sends the answers given so far; the server's reply comes in [responseLiveData]. */
    fun answerSubmit(answers: List<AssessmentAnswer>) {
        setLoading(true)
        val listener = ScoreResponseListener(this)
        repository.getDisposable().add(
            repository.assessmentService.insertStudentAnswer(ArrayList(answers))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseValueConsumer<ResponseBody>(listener), FallbackErrorConsumer<Throwable>(listener))
        )
    }
}
