/*
 * Holds the assistant screen's observable state: pronunciation and dictionary results filled in by
 * block functions launched in viewModelScope, and a benchmark status derived from
 * pronunciationQuery. Each value moves from Progress(true) to Progress(false), then Success or a
 * failure.
 */
package app.assistant.data

import timber.log.Timber
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.benchmark.Benchmark
import app.benchmark.BenchmarkRepository2
import app.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AssistantViewModel(
    val assistantRepo: AssistantSource,
    private val benchmarkRepo: BenchmarkRepository2
) : ViewModel() {

    val pronunciationResult = MutableLiveData<Result<SearchItem.Pronunciation.PronunciationDetail>>()

    val dictionaryResult = MutableLiveData<Result<SearchItem.Dictionary.DictionaryDetail>>()

    /**
     * Destructured as (type, word) and passed in that order to fetchBenchmarkStatus; each new
     * value triggers pronunciationData.
     */
    val pronunciationQuery = MutableLiveData<Pair<String, String>>()

    // Each new query starts a fresh lookup in the benchmark repository.
    val pronunciationData: LiveData<Result<Benchmark.Status>> = pronunciationQuery.switchMap { (type, word) ->
        liveData(context = viewModelScope.coroutineContext + Dispatchers.IO) {
            emit(Result.Progress(true))
            try {
                val status = benchmarkRepo.fetchBenchmarkStatus(type, word)
                emit(Result.Progress(false))
                emit(Result.Success(status))
            } catch (e: Exception) {
                Timber.e(e)
                emit(Result.Progress(false))
                emit(Result.failure(e))
            }
        }
    }

    /** Looks up how [item]'s word is pronounced; the outcome goes to [pronunciationResult]. */
    fun findPronunciation(item: SearchItem.Pronunciation) {
        // viewModelScope dispatches on the main thread, which the block needs because it assigns
        // LiveData.value directly.
        viewModelScope.launch { findPronunciationBlock(this@AssistantViewModel, item) }
    }

    /** Looks up [item]'s word in the dictionary; the outcome goes to [dictionaryResult]. */
    fun searchDictionary(item: SearchItem.Dictionary) {
        viewModelScope.launch { searchDictionaryBlock(this@AssistantViewModel, item) }
    }
}
