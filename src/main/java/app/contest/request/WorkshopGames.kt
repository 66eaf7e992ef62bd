/*
 * Gson models for the game-list response: a Response wraps Data, which splits game entries into
 * incomplete and complete lists of Result.
 */
package app.contest.request

import com.google.gson.annotations.SerializedName
import app.common.model.ApiResponse

class WorkshopGames {
    data class Response (
        @SerializedName("attributes")
        var attributes: ApiResponse? = null,
        @SerializedName("responseList")
        var data: Data? = null
    )

    /**
     * incompleteGames is a mutable ArrayList because GameRepositoryImpl clears and refills it in
     * place when filtering by game id.
     */
    data class Data (
            @SerializedName("incompleteGames")
            var incompleteGames: ArrayList<Result>? = null,
            @SerializedName("completeGames")
            var completeGames: List<Result>? = null
    )

    /**
     * One game entry; the won value is read into result as a String, and status stays a raw String
     * rather than a GameStatus.
     */
    data class Result (
        @SerializedName("status")
        var status: String? = null,
        @SerializedName("final_score")
        var score: Int = 0,
        @SerializedName("session_id")
        var sessionId: Int = 0,
        @SerializedName("mapping_id") var
        mappingId: Int = 0,
        @SerializedName("won")
        var result: String? = null,
        @SerializedName("created_time")
        var createdTime: String? = null,
        @SerializedName("game_id")
        var gameId: Int = 0,
        @SerializedName("game_desc")
        var desc: String? = null
    )
}
