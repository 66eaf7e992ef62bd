/*
 * Retrofit interface. The companion keeps the LazyRetrofitService wrapper itself, so callers get
 * the interface through MailService.service.getService(). create posts the whole list in one
 * request, and the two list lookups return Observables of parsed lists.
 */
package app.classroom.activity

import app.ui.LazyRetrofitService
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The mail service: sends mails and posts, lists the inbox and the sent folder of a user.
 */
interface MailService {

    companion object {
        val service = LazyRetrofitService("http://schoolservices.example:8080/", MailService::class.java)
    }

    @POST("MailServices/mail/create")
    fun create(@Body mails: List<MailMessage?>): Observable<ResponseBody>

    @GET("MailServices/mail/inbox/{userId}")
    fun getMails(@Path("userId") userId: String): Observable<List<MailMessage2>>

    @GET("MailServices/mail/sent/{userId}")
    fun getSentMails(@Path("userId") userId: String): Observable<List<MailMessage2>>
}
