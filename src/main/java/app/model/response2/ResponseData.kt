/*
 * Gson model of a registration reply. Gson fills the fields by reflection, so any absent from the
 * JSON keep their defaults: null objects and a userId of 0.
 */
package app.model.response2

import app.api.model.StatusResponse
import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a student registration, holding the new student's user id.
 */
class ResponseData {
    @SerializedName("attributes")
    var attributes: StatusResponse? = null

    @SerializedName("responseList")
    var responseList: Registered? = null

    class Registered {
        @SerializedName("userId")
        var userId: Int = 0
    }
}
