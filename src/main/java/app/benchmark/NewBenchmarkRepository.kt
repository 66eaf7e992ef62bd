/*
 * Coroutine-based repository that posts a benchmark through BenchmarkService and converts the
 * response to a Status; fetchBenchmarkStatus first builds the request from numeric ids.
 */
package app.benchmark

class NewBenchmarkRepository(
    private val benchmarkService: BenchmarkService
) : BenchmarkRepository2 {
    private fun toResponse(it: Benchmark.Response) : Benchmark.Status {
        val list =  mutableListOf<Benchmark.Question>()
        // Unlike BenchmarkController, no success flag or exception is checked: data alone decides,
        // and a failing call propagates to the caller.
        it.attributes.data?.let {
            return Benchmark.Status(true, it, Pair(emptyList(), emptyList()))
        }  ?: kotlin.run {
            (it.responses).forEach{ response ->
                response.questions.forEach{
                    it.activity = response.activityDesc
                    list.add(it)
                }
            }
            return Benchmark.Status(false, null, Pair(it.responses, list))
        }
    }


    override suspend fun fetchBenchmarkQuestions(questn: Benchmark): Benchmark.Status {
        return toResponse(benchmarkService.postActivityDetails(questn))
    }

    override suspend fun fetchBenchmarkStatus(userId: String, dashboardActivityId: String) : Benchmark.Status {
        // parseInt throws NumberFormatException for non-numeric ids; "12" becomes 12.
        val activityId = Integer.parseInt(dashboardActivityId)
        val studentId = Integer.parseInt(userId)
        val questn =  Benchmark(activityId, 1, studentId, 0, arrayListOf())
        return toResponse(benchmarkService.postActivityDetails(questn))
    }
}
