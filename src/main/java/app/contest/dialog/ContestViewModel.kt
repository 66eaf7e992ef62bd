package app.contest.dialog

import androidx.lifecycle.MutableLiveData
import app.assessment3.AssessmentResponses
import app.core.viewmodel.BaseViewModel
import u.l0

class ContestViewModel : BaseViewModel()
{
    val repository = AssessmentRepository()
    val resultLiveData = MutableLiveData<AssessmentResponses>()
    val reportLiveData = MutableLiveData<l0>()
    val responseLiveData = MutableLiveData<l0>()
    override fun onCleared() {
        super.onCleared()
        // Runs with the repository after the base class's own cleanup.
        n.a.b.b.g.k.a(repository)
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
