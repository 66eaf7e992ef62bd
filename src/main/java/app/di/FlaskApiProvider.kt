/*
 * Builds a Retrofit implementation of ActivityService with Gson decoding and 60-second read and
 * connect timeouts.
 */
package app.di

import app.assistant.data.ActivityService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object FlaskApiProvider : Function2<Scope, ParametersHolder, Any> {
    /**
     * The base URL carries a path segment. Relative endpoint paths in ActivityService resolve
     * beneath that segment, while paths starting with a slash replace it and resolve against the
     * host root.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ActivityService = OkHttpClient.Builder()
        .readTimeout(60, TimeUnit.SECONDS)
        .connectTimeout(60, TimeUnit.SECONDS)
        .build()
        .let { client ->
            Retrofit.Builder()
                .baseUrl("http://api.example/flaskapp/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        .create(ActivityService::class.java)

}
