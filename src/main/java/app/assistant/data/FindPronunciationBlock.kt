/*
 * Runs the pronunciation lookup for AssistantViewModel.findPronunciation; it publishes each state
 * by assigning LiveData.value, so it must run on the main thread.
 */
package app.assistant.data

import timber.log.Timber
import app.result.Result
import kotlinx.coroutines.CoroutineScope

/**
 * Publishes progress to [AssistantViewModel.pronunciationResult], then the lookup result or the failure.
 */
suspend fun CoroutineScope.findPronunciationBlock(
    viewModel: AssistantViewModel,
    item: SearchItem.Pronunciation
) {
    viewModel.pronunciationResult.value = Result.Progress(true)
    try {
        val result = viewModel.assistantRepo.findPronunciation(item)
        // Progress(false) is set before the outcome here and again in the catch block, so progress
        // is cleared whether the lookup succeeds or throws.
        viewModel.pronunciationResult.value = Result.Progress(false)
        viewModel.pronunciationResult.value = Result.Success(result)
    } catch (e: Exception) {
        Timber.e(e)
        viewModel.pronunciationResult.value = Result.Progress(false)
        viewModel.pronunciationResult.value = Result.failure(e)
    }
}
