package app.contest.request

import torsano.contest.Word
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.Path
import retrofit2.http.GET

/**
 * Interface providing abstractions for communications with workshop service to remove bindings to
 * implementation.
 */
interface WorkshopService {
    @GET("games_section/BookfairGamesController/getGameListByUserId/{userId}")
    fun getGameList(@Path("userId") userId: String): Observable<WorkshopGames.Response>

    /**
     * Returns the words for one user, session and game; all three ids are sent as path text.
     */
    @GET("games_section/BookfairGamesController/getQuestionsByUSGId/{userId}/{sessionId}/{gameId}")
    fun getQuestions(@Path("userId") userId: String,
                     @Path("sessionId") sessionId: String,
                     @Path("gameId") gameId: String): Observable<Word.Response>

    /**
     * Factory for generating service objects from the common interface.
     */
    companion object : LazyRetrofitService<WorkshopService>("https://games.example/flaskapp/", WorkshopService::class.java)
}
