/*
 * Posts one file as a multipart request to the upload endpoint, with the uploader's institution
 * user id as a query parameter, and returns the raw response body for the caller to parse. Callers
 * wrap the file with toFilePart, then pass that part to uploadToS3Bucket. The companion is also
 * the service factory for the endpoint's base address.
 */
package api

import app.ui.LazyRetrofitService
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import java.io.File

/**
 * Uploads one file to the file store; the reply names the stored file under
 * responseList[0].FilePath.
 */
interface FileUploadApi {

    /**
     * A suspend function, so it must be called from a coroutine; Retrofit reports a failed request
     * by throwing, not through the return value.
     */
    @retrofit2.http.Multipart
    @POST("UploadImagesAndVideos/uploadToS3Bucket")
    suspend fun uploadToS3Bucket(
        @Query("institutionUserId") institutionUserId: String,
        @Part file: MultipartBody.Part
    ): ResponseBody

    companion object Factory : LazyRetrofitService<FileUploadApi>(
        "http://uploads.example:8080/",
        FileUploadApi::class.java
    ) {

        /** The file as the multipart field "files", the way the other uploads send it. */
        fun toFilePart(file: File): MultipartBody.Part {
            // The part declares multipart/form-data, not the file's own type, and the file is read
            // only when the request body is written.
            val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            return MultipartBody.Part.createFormData("files", file.name, requestFile)
        }
    }
}
