/*
 * Retrofit endpoint fetching the word-of-the-day response for a date string placed in the URL
 * path, built lazily by the nested provider.
 */
package app.wod

import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface WodApi {
    companion object {
        val provider = WodApiProvider
    }

    @GET("wordOfTheDay/getWordOfTheDayEngine/{date}")
    fun getWordOfTheDay(@Path("date") date: String): Observable<Wod.Response>

    object WodApiProvider :
        LazyRetrofitService<WodApi>("http://wod-service.example:8080/", WodApi::class.java)
}
