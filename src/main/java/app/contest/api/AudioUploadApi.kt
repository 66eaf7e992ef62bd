package app.contest.api

import app.ui.LazyRetrofitService
import u.b0_2
import u.l0
import z.o0.r_2

interface AudioUploadApi {

    @z.o0.j
    @z.o0.m("UploadImagesAndVideos/audioUploader")
    fun uploadAudio(@r_2("institutionUserId") institutionUserId: String, @z.o0.o_2 file: b0_2.b)
        : z.d_2<l0>

    companion object Factory : LazyRetrofitService<AudioUploadApi>(
        "http://uploads.example:8080/",
        AudioUploadApi::class.java
    )
}
