/*
 * Posts a FavoriteAction and returns an unexecuted Call, which the caller runs with execute or
 * enqueue.
 */
package api.favorite

import app.ui.LazyRetrofitService
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The content service's endpoint for a user's action on a content item.
 */
interface FavoriteApi {

    @POST("ContentServices/userAction")
    fun favoriteContent(@Body action: FavoriteAction): Call<ResponseBody>

    companion object {
        val instance: FavoriteApi
            get() = factory.getService()

        // Declared after instance but read only inside its getter, so it is already set whenever
        // instance is read.
        private val factory = LazyRetrofitService("http://api.example:8080/", FavoriteApi::class.java)
    }
}
