/*
 * Fetches game questions and the user's game list through WorkshopService and publishes each
 * request's progress as Result values on two PublishSubjects. A request method marks its subject
 * as loading, maps the response, then reports success or failure there. The observe methods return
 * the subjects themselves, which replay nothing, so observers must subscribe before requesting.
 */
package app.contest.request

import torsano.contest.Word
import app.util.failed
import app.util.loading
import app.util.success
import app.util.applySchedulers
import app.util.addTo
import app.result.Result
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class GameRepositoryImpl(
    private val workshopService: WorkshopService,
    private val disposable: CompositeDisposable,
    private val scheduler: SchedulerProvider
) : RequestContract {
    private val torsaNoSubject = PublishSubject.create<Result<List<Word>>>()
    private val gameRequestSubject = PublishSubject.create<Result<WorkshopGames.Data>>()

    override fun sendAnswer(userId: String, sessionId: String, gameId: String) {
        torsaNoSubject.loading(true)
        // Exceptions thrown by the mapper, such as a missing word list, reach the error callback
        // below and become a failed result.
        workshopService.getQuestions(userId, sessionId, gameId)
            .map(::transformContestData)
            .applySchedulers (scheduler)
            .subscribe(
                { torsaNoSubject.success(it) },
                {
                    Timber.e(it)
                    torsaNoSubject.failed(it)
                }
            ).addTo(disposable)
    }

    override fun observeRequests(): PublishSubject<Result<List<Word>>> {
        return torsaNoSubject
    }

    override fun showMessage(userId: String) {
        gameRequestSubject.loading(true)
        workshopService.getGameList(userId)
            .map(::filterGameRequest)
            .applySchedulers(scheduler)
            .subscribe(
                { gameRequestSubject.success(it) },
                {
                    Timber.e(it)
                    gameRequestSubject.failed(it)
                }
            ).addTo(disposable)

    }

    override fun observeRequestState(): PublishSubject<Result<WorkshopGames.Data>> {
        return gameRequestSubject
    }

    /**
     * Transforms the response to keep the ContestData only.
     */
    private fun transformContestData(response: Word.Response): List<Word> {
        return response.words!!
    }

    /**
     * Keeps only the incomplete games with game id 1 or 2.
     */
    private fun filterGameRequest(response: WorkshopGames.Response): WorkshopGames.Data {
        // Example: incomplete game ids [1, 3, 2] become [1, 2], while completeGames is left
        // unchanged.
        var data = response.data!!

        val gameList = data.incompleteGames
        val copy = ArrayList<WorkshopGames.Result>()
        // Refilling in place needs incompleteGames to be a mutable ArrayList; a null list throws
        // here and is reported as a failure.
        for(item in gameList!!) {
            if (item.gameId == 1 || item.gameId == 2) {
                copy.add(item)
            }
        }

        // The list inside the response is emptied and refilled in place, so the returned Data
        // carries the filtered list.
        gameList.clear()
        gameList.addAll(copy)

        return data
    }
}
