/*
 * Holds a GameRepositoryImpl built on the shared service and the ViewModel's disposables, and
 * exposes its two subjects as LiveData.
 */
package app.contest.request

import androidx.lifecycle.LiveData
import torsano.contest.Word
import app.core.viewmodel.BaseViewModel
import app.util.toLiveData
import app.result.Result
import app.scheduler.AppSchedulerProvider

/**
 * Simple ViewModel as a container for RequestContract.
 */
class GameViewModel : BaseViewModel() {
    val repository: RequestContract = GameRepositoryImpl(
            WorkshopService.service,
            disposables,
            AppSchedulerProvider()
    )

    /**
     * Built lazily on first access; because the subjects are PublishSubjects, results emitted
     * before that are not delivered.
     */
    val gameRequestOutcome: LiveData<Result<WorkshopGames.Data>> by lazy { repository.observeRequestState().toLiveData(disposables) }
    private val torsaNoOutcome: LiveData<Result<List<Word>>> by lazy { repository.observeRequests().toLiveData(disposables) }


    /**
     * Keyed by Word, so lookups rely on Word's equality.
     */
    val answerCache: HashMap<Word, String> = HashMap()

    /**
     * Read-only view of the private question outcome.
     */
    val torsaNoOutcome2: LiveData<Result<List<Word>>>
        get() = torsaNoOutcome

    /** Loads the words of the user's game session (TorsaNo) into [torsaNoOutcome2]. */
    fun requestGame(userId: String, sessionId: String, gameId: String) =
        repository.sendAnswer(userId, sessionId, gameId)
}
