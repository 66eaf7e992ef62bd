/*
 * Retrofit declaration of the QR code endpoint: it posts the user id as the request body and
 * returns the raw response body, with the companion supplying the service for this base URL.
 */
package app.qrcode

import app.account.UserID
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

interface QrCodeApi {
    @POST("tally/generateQRCode")
    fun generateQrCode(@Body userId: UserID): Observable<ResponseBody>

    companion object : LazyRetrofitService<QrCodeApi>(
            baseUrl = "http://api.example/flaskapp/", serviceClass = QrCodeApi::class.java)
}
