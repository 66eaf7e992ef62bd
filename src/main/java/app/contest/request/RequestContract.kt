package app.contest.request

import torsano.contest.Word
import app.result.Result

/**
 * Contract between the request screen and its data source.
 */
interface RequestContract {

    fun observeRequests(): r.c.a0.b<Result<List<Word>>>


    fun observeRequestState(): r.c.a0.b<Result<GameListData>>

    /**
     * Sends answer
     */
    fun sendAnswer(sessionId: String, gameId: String, answer: String)

    /**
     * Shows a message
     */
    fun showMessage(message: String)
}
