package app.contest.dialog

import androidx.lifecycle.MutableLiveData
import app.assessment3.AssessmentResponses
import app.core.viewmodel.BaseViewModel
import app.util.ViewUtils2
import okhttp3.ResponseBody

class ContestViewModel : BaseViewModel()
{
    val repository = AssessmentRepository()
    val resultLiveData = MutableLiveData<AssessmentResponses>()
    val reportLiveData = MutableLiveData<ResponseBody>()
    val responseLiveData = MutableLiveData<ResponseBody>()
    override fun onCleared() {
        super.onCleared()
        // Runs with the repository after the base class's own cleanup.
        ViewUtils2.clearDisposables(repository)
    }

    /**
     * Assigning value requires the main thread.
     */
    fun setLoading(aBoolean : Boolean) {
        loading.value = aBoolean
    }

    /**
     * Assigning value requires the main thread.
     */
    fun setErrorCode(code : Int)
    {
        statusCode.value = code
    }
}
