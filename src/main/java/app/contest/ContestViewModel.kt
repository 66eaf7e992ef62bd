/*
 * Backs the contest screens with LiveData that is fed in two ways. Direct calls to ContestService
 * and YrbAdminApi services subscribe small Consumer classes from the companion object, and each of
 * these sets one LiveData and clears the loading flag. On error they write null, or an empty list
 * in the case of history. Repository-backed loads write to the shared repository's subjects, which
 * the lazy properties adapt into LiveData through ViewUtils2.toLiveData. Because those subjects
 * are shared PublishSubjects, a screen gets only results emitted after its lazy property is first
 * read, and it also gets results of loads started by other view models.
 */
package app.contest

import androidx.lifecycle.MutableLiveData
import app.contest.admin.YrbAdminApi
import app.core.viewmodel.BaseViewModel
import app.model.question.AssessmentResponse
import app.model.rating.RatingResponse
import app.participant.response.ParticipantResponse
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.ViewUtils2
import app.util.applySchedulers
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Locale
import okhttp3.ResponseBody
import timber.log.Timber

class ContestViewModel: BaseViewModel() {

    val scheduler: SchedulerProvider = AppSchedulerProvider()
    val contestService = ContestService.creator.getService()
    internal val contestResultService = YrbAdminApi.getService()

    /**
     * This is the singleton repository, so every ContestViewModel shares its subjects.
     */
    private val repository: ContestRepository = ContestRepositoryImpl.getInstance()

    val contestHistory = MutableLiveData<List<Contest.History>>()
    val contestResult = MutableLiveData<ParticipantResponse>()
    val leaderBoardResponse = MutableLiveData<AssessmentResponse>()
    val questionResult = MutableLiveData<RatingResponse>()
    val downloadResult = MutableLiveData<ResponseBody>()
    /**
     * Built on first read with disposables; fed by contestLevels.
     */
    val contestLevelOutcome by lazy {
        ViewUtils2.toLiveData(repository.getContestList(),disposables)
    }

    /**
     * Built on first read with disposables; fed by contestLeaderboard.
     */
    val contestLeaderBoardResponse by lazy {
        ViewUtils2.toLiveData(repository.getLeaderBoard(),disposables)
    }

    /**
     * Built on first read with disposables; fed by loadContestQuestion.
     */
    val bondContestQuestionResponse by lazy {
        ViewUtils2.toLiveData(repository.getUserProfile(),disposables)
    }

    companion object
    {
        // Writes through LiveData.setValue, so it must run on the main thread.
        private fun setLoading(viewModel: ContestViewModel, status: Boolean)
        {
            viewModel.loading.value = status
        }

        // Requires non-null attributes. When the status equals "success" ignoring case, each
        // entry's strDate is rewritten in place from yyyy-MM-dd to day, full month name and year,
        // and a null history gives an empty list. A date that does not parse throws out of the
        // mapper.
        private fun handleContestHistoryResponse(contestViewModel: ContestViewModel, response: Contest.History.Response): List<Contest.History>
        {
            return if (response.attributes!!.status.equals("success",true))
            {
                response.history?.onEach {
                    val date = SimpleDateFormat("yyyy-MM-dd",Locale.US).parse(it.strDate) ?: throw NullPointerException()
                    it.strDate = ViewUtils2.format(date, "dd MMMM yyyy")
                } ?: emptyList()
            }
            else
                emptyList()
        }

        // Wraps handleContestHistoryResponse as a Function1 so it can be passed where a mapping
        // function is expected.
        class ContestHistoryMapper internal constructor(private val viewModel: ContestViewModel) : Function1<Contest.History.Response, List<Contest.History>> {
            override fun invoke(contestHistoryResponse: Contest.History.Response): List<Contest.History>
            {
                return handleContestHistoryResponse(viewModel,contestHistoryResponse)
            }
        }

        // The parameter is nullable, so a null list is passed straight on to contestHistory.
        class ContestHistoryObserver internal constructor(private val viewModel: ContestViewModel) : Consumer<List<Contest.History>>
        {
            override fun accept(history: List<Contest.History>?)
            {
                viewModel.contestHistory.value = history
                setLoading(viewModel,false)
            }
        }

        // On error contestHistory gets an empty list, unlike the other error observers, which set
        // null.
        class ContestHistoryErrorObserver internal constructor(private val viewModel: ContestViewModel) : Consumer<Throwable>
        {
            override fun accept(t: Throwable)
            {
                Timber.d(t)
                viewModel.contestHistory.value = emptyList()
                setLoading(viewModel,false)
            }
        }

        // Receives the reviewed questions that getQuestionsToReview subscribes it to.
        private class LeaderBoardObserver internal constructor(private val viewModel: ContestViewModel) : Consumer<AssessmentResponse>
        {
            override fun accept(assessmentResponse: AssessmentResponse)
            {
                viewModel.leaderBoardResponse.value = assessmentResponse
                setLoading(viewModel,false)
            }
        }

        // Sets null on error, so observers of leaderBoardResponse must handle null.
        private class LeaderBoardErrorObserver internal constructor(private val viewModel: ContestViewModel) : Consumer<Throwable>
        {
            override fun accept(t: Throwable)
            {
                Timber.e(t)
                viewModel.leaderBoardResponse.value = null
                setLoading(viewModel,false)
            }
        }

        // Publishes a participant response into contestResult and clears loading.
        class ContestResultObserver internal constructor(private val viewModel: ContestViewModel) : Consumer<ParticipantResponse>
        {
            override fun accept(participantResponse: ParticipantResponse)
            {
                viewModel.contestResult.value = participantResponse
                setLoading(viewModel,false)
            }
        }

        // Sets contestResult to null on error.
        class ContestResultErrorObserver internal constructor(private val viewModel: ContestViewModel) : Consumer<Throwable>
        {
            override fun accept(t: Throwable)
            {
                Timber.d(t)
                viewModel.contestResult.value = null
                setLoading(viewModel,false)
            }
        }

        // Receives the feedback fetched by getResultData.
        private class QuestionResultObserver internal constructor(private val viewModel: ContestViewModel) : Consumer<RatingResponse>
        {
            override fun accept(assessmentResponse: RatingResponse)
            {
                viewModel.questionResult.value = assessmentResponse
                setLoading(viewModel,false)
            }
        }

        // Sets questionResult to null on error.
        private class QuestionResultErrorObserver internal constructor(private val viewModel: ContestViewModel) : Consumer<Throwable>
        {
            override fun accept(t: Throwable)
            {
                Timber.e(t)
                viewModel.questionResult.value = null
                setLoading(viewModel,false)
            }
        }
    }

    /**
     * Sends the download status for this user and puts the returned body into downloadResult, or
     * null on error; loading is cleared on either outcome.
     */
    fun loadContestResult(userId: String,isDownload: String)
    {
        setLoading(this,true)
        ViewUtils2.addTo(
            contestResultService.updateDownloadStatus(userId,isDownload)
                .applySchedulers(scheduler)
                .subscribe(
                    {
                        downloadResult.value = it
                        setLoading(this,false)
                    },
                    {
                        Timber.d(it)
                        downloadResult.value = null
                        setLoading(this,false)
                    }
                ),disposables
        )

    }

    /** Loads the YRB contest feedback of the user into [questionResult]. */
    fun getResultData(institutionUserId: String) {
        // Whichever observer runs clears loading.
        setLoading(this, true)
        ViewUtils2.addTo(
            contestResultService.fetchFeedback(institutionUserId)
                .applySchedulers(scheduler)
                .subscribe(QuestionResultObserver(this), QuestionResultErrorObserver(this)),
            disposables
        )
    }

    /** Loads the contest leaderboard seen by the user into [contestLeaderBoardResponse]. */
    fun contestLeaderboard(userId: String, userRole: String) =
        repository.loadUserContests(userId, userRole, disposables)

    /** Loads the contest levels of the user dated from [strDate] into [contestLevelOutcome]. */
    fun contestLevels(userId: String, strDate: String) =
        repository.refreshUserContests(userId, strDate, disposables)

    /** Loads the questions of contest [contestId] into [bondContestQuestionResponse]. */
    fun loadContestQuestion(contestId: String) =
        repository.loadUserRewards(contestId, disposables)

    /** Loads the questions [userId] answered in contest [contestId] into [leaderBoardResponse]. */
    fun getQuestionsToReview(contestId: String?, userId: String) {
        // A null contestId throws at the !! below before any request is made.
        setLoading(this, true)
        ViewUtils2.addTo(
            contestService.getContestResultHistory(contestId!!, userId)
                .applySchedulers(scheduler)
                .subscribe(LeaderBoardObserver(this), LeaderBoardErrorObserver(this)),
            disposables
        )
    }
}
