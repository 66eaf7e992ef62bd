package app.notification

import app.ui.LazyRetrofitService
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface NotificationApi {

  @GET("CommunicationModule2/getAllUnreadAppNotifications/startDate/{sDate}/endDate/{eDate}/userId/{id}")
  fun getUnreadNotifications(
    @Path("id") id: String, @Path("sDate") sDate: String, @Path("eDate") eDate: String
  ): Observable<List<ElsaNotification>>

  @PUT("CommunicationModule2/updateReadReceipt/appMessageId/{messageId}/sourceAppId/{appId}/userId/{usrId}")
  fun updateReadReceipt(
    @Path("messageId") messageId: String,
    @Path("appId") appId: String,
    @Path("usrId") usrId: String
  ): Call<ResponseBody>

  object ApiFactory : LazyRetrofitService<NotificationApi>(
    "http://backend.example:8080/", NotificationApi::class.java
  )

  companion object {
    @JvmField
    val factory = ApiFactory
  }
}
