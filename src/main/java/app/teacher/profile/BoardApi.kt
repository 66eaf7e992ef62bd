package app.teacher.profile

import app.assessment3.BoardItem

interface BoardApi {
    @z.o0.e("board")
    fun getBoard(): r.c.j<BoardItem.BoardListResponse>

    companion object : LazyRetrofitService<BoardApi>(
        baseUrl = "http://api.example/flaskapp/",
        clazz = BoardApi::class.java
    )
}
