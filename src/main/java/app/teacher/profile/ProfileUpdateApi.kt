package app.teacher.profile

import app.account.User

interface ProfileUpdateApi {
    @z.o0.m("ConnectServiceApp/ProfileUpdate")
    fun updateProfile(
        @z.o0.a user: User
    ): r.c.j<u.l0>

    companion object : LazyRetrofitService<ProfileUpdateApi>(
        baseUrl = "http://api.example:8080/",
        clazz = ProfileUpdateApi::class.java
    )
}
