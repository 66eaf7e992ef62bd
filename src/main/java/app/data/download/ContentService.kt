package app.data.download

import app.ui.LazyRetrofitService
import r.c.j
import u.l0
import z.d_2
import z.o0.e
import z.o0.u_2
import z.o0.v_2

interface ContentService {

    @e
    @u_2
    fun fetchContents(@v_2 url: String): j<l0>

    @e
    @u_2
    fun fetchContentsAsync(@v_2 url: String): d_2<l0>

    companion object ContentServiceFactory:
        LazyRetrofitService<ContentService>(
            "http://api.example:8080/",
            ContentService::class.java
        )
}
