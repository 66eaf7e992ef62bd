/*
 * The JSON body posted to the content service's user-action endpoint, with Gson writing each field
 * under the name given. Only the favourite and download codes have factories, so a like must be
 * built with the constructor.
 */
package api.favorite

import com.google.gson.annotations.SerializedName

/**
 * A user's action on a content item, as the content service records it: "f" marks it as a
 * favourite, "l" likes it, "d" records a download.
 */
class FavoriteAction(
    @SerializedName("action")
    val action: String,
    @SerializedName("userId")
    val userId: Int,
    @SerializedName("contentId")
    val contentId: Int
) {
    companion object {
        /** The user marks the content as a favourite. */
        fun create(userId: Int, contentId: Int) = FavoriteAction("f", userId, contentId)

        /** The user downloads the content. */
        fun download(userId: Int, contentId: Int) = FavoriteAction("d", userId, contentId)
    }
}
