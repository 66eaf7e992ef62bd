/*
 * Declares the calls a request screen exposes: streams of word and game-request results, plus
 * answer submission and messaging.
 */
package app.contest.request

import torsano.contest.Word
import app.result.Result

interface RequestContract {

    fun observeRequests(): io.reactivex.subjects.PublishSubject<Result<List<Word>>>


    /**
     * Emits loading, failure and success states for the game-request data.
     */
    fun observeRequestState(): io.reactivex.subjects.PublishSubject<Result<WorkshopGames.Data>>

    /**
     * Sends answer
     */
    fun sendAnswer(sessionId: String, gameId: String, answer: String)

    /**
     * Shows a message
     */
    fun showMessage(message: String)
}
