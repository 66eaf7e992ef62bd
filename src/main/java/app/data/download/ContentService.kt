/*
 * Declares Retrofit GET calls that stream a response body from a full URL. Calls come as an RxJava
 * Observable or a Call, through a lazily created service bound to the given base URL.
 */
package app.data.download

import app.ui.LazyRetrofitService
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ContentService {

    @GET
    @Streaming
    fun fetchContents(@Url url: String): Observable<ResponseBody>

    @GET
    @Streaming
    fun fetchContentsAsync(@Url url: String): Call<ResponseBody>

    companion object ContentServiceFactory:
        LazyRetrofitService<ContentService>(
            "http://api.example:8080/",
            ContentService::class.java
        )
}
