/*
 * Describes one content entry as Gson reads it, with null or 0 as the default for any key the JSON
 * lacks. The nested Response wraps a list of these entries under "responseList". It also holds a
 * LoginStatus under "attributes" and an untyped "responseDataTO" payload.
 */
package app.assignment.data

import app.auth.LoginStatus
import com.google.gson.annotations.SerializedName

data class ContentItem(
    @field:SerializedName("Content_Type")
    var type: String? = null,
    @field:SerializedName("Total_Content_Detail_Count")
    var count: Int = 0,
    @field:SerializedName("Content_Image_Path")
    var imagePath: String? = null,
    @field:SerializedName("Activity_Mapping_ID")
    var activityId: Int = 0,
    @field:SerializedName("Content_Master_Name")
    var name: String? = null,
    @field:SerializedName("Content_Master_ID")
    var id: Int = 0,
) {
    data class Response(
        @field:SerializedName("attributes")
        var attributes: LoginStatus? = null,

        @field:SerializedName("responseList")
        var contents: List<ContentItem>? = null,

        @field:SerializedName("responseDataTO")
        var data: Any? = null
    )
}
