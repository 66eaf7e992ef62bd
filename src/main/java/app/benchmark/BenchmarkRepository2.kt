/*
 * Suspending contract for fetching benchmark questions or status, each returning a
 * Benchmark.Status.
 */
package app.benchmark

interface BenchmarkRepository2 {
    suspend fun fetchBenchmarkQuestions(questn: Benchmark): Benchmark.Status

    suspend fun fetchBenchmarkStatus(userId: String, dashboardActivityId: String): Benchmark.Status
}
