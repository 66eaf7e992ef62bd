/*
 * Runs the dictionary search for AssistantViewModel.searchDictionary; it assigns LiveData.value
 * directly, so callers must be on the main thread.
 */
package app.assistant.data

import timber.log.Timber
import app.result.Result
import kotlinx.coroutines.CoroutineScope

/**
 * Publishes progress to [AssistantViewModel.dictionaryResult], then the search result or the failure.
 */
suspend fun CoroutineScope.searchDictionaryBlock(
    viewModel: AssistantViewModel,
    item: SearchItem.Dictionary
) {
    viewModel.dictionaryResult.value = Result.Progress(true)
    try {
        val result = viewModel.assistantRepo.searchDictionary(item)
        viewModel.dictionaryResult.value = Result.Progress(false)
        viewModel.dictionaryResult.value = Result.Success(result)
    } catch (e: Exception) {
        // A thrown exception is logged, and observers still get Progress(false) followed by the
        // failure.
        Timber.e(e)
        viewModel.dictionaryResult.value = Result.Progress(false)
        viewModel.dictionaryResult.value = Result.failure(e)
    }
}
