/*
 * Builds a Retrofit implementation of BenchmarkService on an OkHttp client with 60-second read and
 * connect timeouts. Gson decodes the JSON bodies.
 */
package app.di

import app.benchmark.BenchmarkService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object BenchmarkApiProvider : Function2<Scope, ParametersHolder, Any> {
    /**
     * Each call builds a new OkHttpClient and Retrofit instance. The base URL ends in a slash,
     * which Retrofit requires for resolving relative endpoint paths.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = OkHttpClient.Builder()
        .readTimeout(60, TimeUnit.SECONDS)
        .connectTimeout(60, TimeUnit.SECONDS)
        .build()
        .let { client ->
            Retrofit.Builder()
                .baseUrl("http://services.example:8080/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        .create(BenchmarkService::class.java)

}
