/*
 * Adapts a Kotlin function into an RxJava Function for map, passing each response straight to it.
 */
package app.benchmark

import io.reactivex.functions.Function

class BenchmarkResponseMapper(private val transform: (Benchmark.Response) -> Benchmark.Status) : Function<Benchmark.Response, Benchmark.Status> {

    override fun apply(input: Benchmark.Response): Benchmark.Status {
        return transform(input)
    }
}
