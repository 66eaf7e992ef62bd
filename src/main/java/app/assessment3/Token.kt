/*
 * Gson body with app, device, user and update fields. The JSON keys differ from the property names
 * for userId, lastUpdatedTs and versionDescription.
 */
package app.assessment3

import com.google.gson.annotations.SerializedName

data class Token(

        @SerializedName("appType")
        var appType: String,
        @SerializedName("deviceId")
        var deviceId: String,
        @SerializedName("userId")
        var usersId: Int,
        @SerializedName("modelName")
        var modelName: String?,
        @SerializedName("lastUpdatedId")
        var lastUpdatedId: Int,
        @SerializedName("lastUpdatedTs")
        var timeStamp: Long,
        @SerializedName("versionDescription")
        val appVersion: String?
)
