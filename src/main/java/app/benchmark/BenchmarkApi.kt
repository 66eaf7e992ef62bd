/*
 * Declares the Retrofit endpoint that posts a Benchmark as the JSON body and emits the reply as an
 * RxJava Observable of Benchmark.Response.
 */
package app.benchmark

import app.ui.LazyRetrofitService
import retrofit2.http.Body
import retrofit2.http.POST

interface BenchmarkApi {
    companion object ServiceFactory : LazyRetrofitService<BenchmarkApi>("http://backend.example:8080/", BenchmarkApi::class.java)

    @POST("AssessmentModuleForB2C/lab-activities/postDasboardActivityDetails")
    fun postActivityDetails(@Body benchmark: Benchmark): io.reactivex.Observable<Benchmark.Response>

}
