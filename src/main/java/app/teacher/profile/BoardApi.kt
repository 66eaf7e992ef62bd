package app.teacher.profile

import app.assessment3.BoardItem

interface BoardApi {
    @retrofit2.http.GET("board")
    fun getBoard(): io.reactivex.Observable<BoardItem.BoardListResponse>

    companion object : LazyRetrofitService<BoardApi>(
        baseUrl = "http://api.example/flaskapp/",
        clazz = BoardApi::class.java
    )
}
