/*
 * Declares a Retrofit GET for the board list as an RxJava Observable, on a lazily built service
 * with a fixed base URL.
 */
package app.teacher.profile

import app.assessment3.BoardItem
import app.ui.LazyRetrofitService

interface BoardApi {
    @retrofit2.http.GET("board")
    fun getBoard(): io.reactivex.Observable<BoardItem.Response>

    companion object : LazyRetrofitService<BoardApi>(
        baseUrl = "http://api.example/flaskapp/",
        serviceClass = BoardApi::class.java
    )
}
