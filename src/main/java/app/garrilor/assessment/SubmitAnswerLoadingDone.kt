/*
 * Ends loading by setting the view model's delete state to progress false, without posting any
 * success or failure result.
 */
package app.garrilor.assessment

import androidx.lifecycle.MutableLiveData
import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

class SubmitAnswerLoadingDone(
    private val collector: FlowCollector<Any>,
    private val cause: Throwable?,
    private val viewModel: AssessmentQViewModel
) {
    suspend operator fun invoke() {
        val deleteState: MutableLiveData<Result<Boolean>> = viewModel.deleteState
        deleteState.value = Result.Progress(false)
    }
}
