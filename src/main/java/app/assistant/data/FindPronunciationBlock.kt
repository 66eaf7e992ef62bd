package app.assistant.data

import a0.a.a.d_4
import app.result.Result
import l.a.c0

/**
 * Publishes progress to [AssistantViewModel.pronunciationResult], then the lookup result or the failure.
 */
suspend fun c0.findPronunciationBlock(
    viewModel: AssistantViewModel,
    item: SearchItem.Pronunciation
) {
    // Assigns with value, so this must run on the main thread; the receiver must run there.
    viewModel.pronunciationResult.value = Result.Progress(true)
    try {
        val result = viewModel.assistantRepo.findPronunciation(item)
        viewModel.pronunciationResult.value = Result.Progress(false)
        viewModel.pronunciationResult.value = Result.Success(result)
    } catch (e: Exception) {
        d_4.b(e)
        // Progress is cleared on failure as well, so observers never stay in the loading state.
        viewModel.pronunciationResult.value = Result.Progress(false)
        viewModel.pronunciationResult.value = Result.failure(e)
    }
}
