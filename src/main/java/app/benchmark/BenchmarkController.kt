/*
 * Posts a benchmark to the service and reports the outcome through a subject that emits loading,
 * success, empty or failed results. saveBenchmark marks loading first, maps the response with
 * handleBenchmarkResponse on the provider's schedulers, and adds the subscription to the caller's
 * CompositeDisposable, so the caller decides when it is cancelled.
 */
package app.benchmark

import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.applySchedulers
import app.util.empty
import app.util.failed
import app.util.loading
import app.util.success
import io.reactivex.subjects.PublishSubject

class BenchmarkController : BenchmarkRepository {
    private val benchmarkService = BenchmarkApi.getService()
    private val disposables: SchedulerProvider = AppSchedulerProvider()
    /**
     * PublishSubject replays nothing, so observers attached after a result is emitted miss it.
     */
    private val _benchmarks = PublishSubject.create<Result<Benchmark.Status>>()
    override fun observeBenchmarks() = _benchmarks

    override fun saveBenchmark(benchmark: Benchmark, disposable: io.reactivex.disposables.CompositeDisposable) {
        _benchmarks.loading(true)

        disposable.add(benchmarkService.postActivityDetails(benchmark).map(BenchmarkResponseMapper(::handleBenchmarkResponse)).applySchedulers(disposables).subscribe({
            when(it) {
                null -> _benchmarks.empty()
                else -> _benchmarks.success(it)
            }
        }, {
            timber.log.Timber.e(it)
            _benchmarks.failed(it)
        })
        )
    }

    private fun handleBenchmarkResponse(response: Benchmark.Response): Benchmark.Status {
        val list: MutableList<Benchmark.Question> = mutableListOf()
        return try {
            if (response.attributes.isSuccess()) {
                response.attributes.data?.let { Benchmark.Status(true, it, Pair(emptyList(), list)) } ?: run {
                    // A successful response without data: each question is tagged with its item's
                    // activityDesc and flattened into one list, paired with the raw responses.
                    response.responses.forEach { item -> item.questions.forEach {
                        it.activity = item.activityDesc
                        list.add(it)
                    }}
                    Benchmark.Status(false, null, Pair(response.responses, list))
                }
            } else Benchmark.Status(false, null, Pair(emptyList(), list))
        } catch (err: Exception){
            // list is declared outside the try, so questions added before the exception stay in
            // the returned pair.
            Benchmark.Status(false, null, Pair(emptyList(), list))
        }
    }
}
