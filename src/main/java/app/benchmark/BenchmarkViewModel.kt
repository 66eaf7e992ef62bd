/*
 * Turns each Benchmark posted to selectedBenchmark into a repository fetch of its questions on the
 * IO dispatcher, exposed as Result values: Progress(true), then Progress(false) followed by
 * Success or failure; selectedItem separately holds a mark paired with an Int.
 */
package app.benchmark

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.result.Result
import kotlinx.coroutines.Dispatchers

class BenchmarkViewModel(private val benchmarkRepo: app.benchmark.BenchmarkRepository2): ViewModel() {
    val selectedBenchmark = MutableLiveData<Benchmark>()
    /**
     * switchMap swaps in a new liveData block per selection, so observers only see results for the
     * latest benchmark.
     */
    val benchmarkResult: LiveData<Result<Benchmark.Status>> = selectedBenchmark.switchMap { benchmark ->
        liveData<Result<Benchmark.Status>>(viewModelScope.coroutineContext + Dispatchers.IO) {
            emit(Result.Progress(true))
            try {
                val data = benchmarkRepo.fetchBenchmarkQuestions(benchmark)
                emit(Result.Progress(false))
                emit(Result.Success(data))
            } catch (e: Exception) {
                timber.log.Timber.e(e)
                emit(Result.Progress(false))
                emit(Result.failure(e))
            }
        }
    }
    val selectedItem = MutableLiveData<Pair<Benchmark.Marks, Int>>()
}
