package app.benchmark

interface BenchmarkService {

    /**
     * Both loading questions and fetching status go through this one POST endpoint.
     */
    @z.o0.m("AssessmentModuleForB2C/lab-activities/postDasboardActivityDetails")
    suspend fun postActivityDetails(@z.o0.a questn: Benchmark): Benchmark.Response
}
