package app.ui

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit

// Lazy Retrofit Service Initializer
// A generic holder that creates the Retrofit service only when first accessed.
open class LazyRetrofitService<I : Any>(
    val baseUrl: String,
    val serviceClass: Class<I>
) {

    @Volatile
    var cachedService: I? = null

    /**
     * Builds a new OkHttp client and Retrofit instance on every call; getService caches the
     * result.
     */
    fun createService(): I {
        val ww = OkHttpClient.Builder().apply {
            readTimeout(50, TimeUnit.SECONDS)
            writeTimeout(60L, TimeUnit.SECONDS)
            connectTimeout(60, TimeUnit.SECONDS)
            retryOnConnectionFailure(true)
            callTimeout(5L, TimeUnit.MINUTES)
        }.build()

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(
                retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()
            )
            .addConverterFactory(
                retrofit2.converter.gson.GsonConverterFactory.create()
            )
            .client(ww)
            .build()

        return retrofit.create(serviceClass)
    }

    // Double-checked locking for thread-safe lazy initialization
    fun getService(): I {
        // Unlocked check skips synchronization once set; @Volatile makes the assigned service
        // visible to other threads.
        if (cachedService == null) {
            synchronized(this) {
                // Rechecked under the lock so two racing threads cannot both build a client.
                if (cachedService == null) {
                    cachedService = createService()
                }
            }
        }
        // Safe to assert non-null: the block above assigns it before any return, and it is never
        // cleared here.
        return cachedService!!
    }

    /** The service in property form: the same as [getService]. */
    val service: I
        @JvmName("service") get() = getService()
}
