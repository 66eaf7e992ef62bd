/*
 * Contract to save a Benchmark and expose a subject emitting Result-wrapped Status values.
 */
package app.benchmark

import app.result.Result

interface BenchmarkRepository {
    fun saveBenchmark(benchmark: Benchmark, event: io.reactivex.disposables.CompositeDisposable)
    fun observeBenchmarks(): io.reactivex.subjects.PublishSubject<Result<Benchmark.Status>>
}
