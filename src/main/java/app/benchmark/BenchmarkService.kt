/*
 * Retrofit interface posting a Benchmark as the request body and suspending until the response
 * arrives.
 */
package app.benchmark

interface BenchmarkService {

    @retrofit2.http.POST("AssessmentModuleForB2C/lab-activities/postDasboardActivityDetails")
    suspend fun postActivityDetails(@retrofit2.http.Body questn: Benchmark): Benchmark.Response
}
