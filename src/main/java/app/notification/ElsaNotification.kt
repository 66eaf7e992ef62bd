package app.notification

import com.google.gson.annotations.SerializedName

data class ElsaNotification(
  @SerializedName("app_Massage_ID")
  var id: Int = 0,
  @SerializedName("read_Receipt_Flag")
  var flag: String? = null,
  @SerializedName("last_Update_TS")
  var timeStamp: Long = 0,
  @SerializedName("role")
  var role: String? = null,
  @SerializedName("user_ID")
  var userId: Int = 0,
  @SerializedName("title")
  var title: String? = null,
  @SerializedName("appDescription")
  var desc: String? = null,
  @SerializedName("image_Url")
  var imageURL: String? = null,
  @SerializedName("body")
  var message: String? = null
) {
  // Display date, filled in after loading; not part of equality
  lateinit var formattedDate: String
}
