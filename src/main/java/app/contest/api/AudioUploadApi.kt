/*
 * Declares a multipart upload of one audio file part, keyed by the institution user id as a query
 * parameter; it returns a plain Retrofit Call that the caller must execute or enqueue.
 */
package app.contest.api

import app.ui.LazyRetrofitService
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Query

interface AudioUploadApi {

    @retrofit2.http.Multipart
    @retrofit2.http.POST("UploadImagesAndVideos/audioUploader")
    fun uploadAudio(@Query("institutionUserId") institutionUserId: String, @retrofit2.http.Part file: MultipartBody.Part)
        : retrofit2.Call<ResponseBody>

    companion object Factory : LazyRetrofitService<AudioUploadApi>(
        "http://uploads.example:8080/",
        AudioUploadApi::class.java
    )
}
