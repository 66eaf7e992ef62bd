/*
 * Exposes benchmark outcomes from a BenchmarkController as LiveData and forwards start requests to
 * it, tying both subscriptions to this view model's disposables.
 */
package app.benchmark

import app.core.viewmodel.BaseViewModel
import app.util.toLiveData

class BenchmarkOutcomeViewModel : BaseViewModel(){
    private val repository: BenchmarkRepository = BenchmarkController()

    /**
     * Built on the first read of benchmarkOutcome.
     */
    private val outcomeDelegate = lazy {
        repository.observeBenchmarks().toLiveData(disposables)
    }

    val benchmarkOutcome by outcomeDelegate

    fun startBenchmark(benchmark: Benchmark) {
        repository.saveBenchmark(benchmark, disposables)
    }
}
