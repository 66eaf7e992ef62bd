/*
 * Gson models for contest words. Each Word maps JSON keys to nullable text fields plus an int id,
 * and Response wraps the words list with the attributes.
 */
package torsano.contest

import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

data class Word(

    @SerializedName("synonym")
    var synonym: String?,

    @SerializedName("hint")
    var hint: String?,

    @SerializedName("word")
    var word: String?,

    @SerializedName("word_id")
    var id: Int
) {

    data class Response(

        @SerializedName("responseList")
        var words: List<Word>?,

        @SerializedName("attributes")
        var attributes: ApiResponse?
    )
}
