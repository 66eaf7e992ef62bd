package app.contest

import app.auth.Institute
import app.assessment3.Assessment
import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.ui.ColorPalette
import app.util.ViewUtils2
import app.util.empty
import app.util.failed
import app.util.applySchedulers
import app.util.pair.KeyValuePair
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Process-wide repository reached through getInstance(); the private constructor means every
 * caller shares the same three subjects and results.
 */
class ContestRepositoryImpl private constructor() : ContestRepository {

    private val contestService = ContestService.creator.getService()
    private val scheduler: SchedulerProvider = AppSchedulerProvider()
    /**
     * PublishSubject keeps no last value, so an observer that subscribes after an emission never
     * sees it; consumers must subscribe before a load is started.
     */
    val contestSubject: PublishSubject<Result<Contest>> = PublishSubject.create()
    val leaderboardSubject: PublishSubject<Result<Pair<KeyValuePair?, List<Contest.Leaderboard.Participant>>>> = PublishSubject.create()
    val levelsSubject: PublishSubject<Result<List<Contest.Level>>> = PublishSubject.create()

    /**
     * Publishes the first leaderboard of the response; student callers get its studentParticipants
     * list, every other role gets participants.
     */
    override fun loadUserContests(userID: String, userRole: String, disposable: CompositeDisposable) {
        ViewUtils2.loading(leaderboardSubject, true)
        disposable.add(
            contestService.getLeaderBoard(userID, userRole)
                .map(
                    { response ->
                        try {
                            // Any failure in here, including first() on an empty leaderboards
                            // list, is caught and turned into an empty pair rather than an error.
                            if (response.attributes!!.isSuccess()) {
                                val keyValuePair = KeyValuePair()
                                keyValuePair.firstValue = response.response!!.first().event_Coin
                                keyValuePair.secondValue = response.response!!.first().rank
                                // Role is compared by exact string equality against the student
                                // role id, so any other value, including an empty one, selects
                                // participants.
                                if (userRole == Institute.Role.STUDENT.id) Pair(keyValuePair, response.response!!.first().students!!) else Pair(keyValuePair, response.response!!.first().teachers!!)
                            }
                            else
                            {
                                Pair(null,emptyList<Contest.Leaderboard.Participant>())
                            }

                        } catch (e:Exception)
                        {
                            Pair(null,emptyList<Contest.Leaderboard.Participant>())
                        }
                    }
                )
                .applySchedulers(scheduler)
                .subscribe(
                    {
                        // A pair with no participants is reported as empty even when a key and
                        // value were read, so the header pair is dropped with it.
                        if(it == null || it.second.isEmpty())
                        {
                            leaderboardSubject.empty()
                        }
                        else
                        {
                            ViewUtils2.success(leaderboardSubject,it)
                        }
                    },
                    {
                        Timber.e(it)
                        // Only errors from the request or scheduling reach here; mapping errors
                        // were already folded into the empty result above.
                        leaderboardSubject.failed(it)
                    }
                )
        )
    }

    /**
     * Unlike loadUserContests, this does not raise a loading state before the request.
     */
    override fun refreshUserContests(userId:String, strDate:String,disposable: CompositeDisposable)
    {
        disposable.add(
            contestService.getBondContestDetails(userId,strDate)
                .map(
                    {

                        try {
                            if(it.attributes!!.isSuccess())
                            {
                                val currentDate = Date()
                                val colors = ColorPalette.DEFAULT
                                it.levels!!.forEach { level ->
                                    val levelDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(level.startDate) ?: throw  NullPointerException()
                                    // A level starting later than now is flagged; a level dated
                                    // today is not, because its parsed midnight is already past.
                                    level.flagged = levelDate.after(currentDate)
                                    level.title = ViewUtils2.format(levelDate,"dd MMMM")
                                    if (!level.hasStudents())
                                    {
                                        // The palette advances only for levels without students,
                                        // so the colours they receive depend on their position
                                        // among those levels.
                                        colors.nextColor()
                                    }
                                    // Whole days from now to the start, truncated toward zero: a
                                    // start 36 hours ahead gives 1, one 36 hours back gives -1.
                                    level.count = TimeUnit.DAYS.convert((levelDate.time - currentDate.time),TimeUnit.MILLISECONDS).toInt()
                                }
                                it.levels
                            }
                            else
                            {
                                emptyList()
                            }
                        } catch (e:Exception)
                        {
                            emptyList()
                        }
                    }
                )
                .applySchedulers(scheduler)
                .subscribe(
                    {
                        if (it == null || it.isEmpty())
                        {
                            levelsSubject.empty()
                        }
                        else
                        {
                            ViewUtils2.success(levelsSubject,it)
                        }
                    },
                    {
                        Timber.e(it)
                        levelsSubject.failed(it)
                    }
                )
        )
    }

    /**
     * Emits a Contest built from the first response entry: its id as the attempt id and its
     * questions with answer text filled in.
     */
    override fun loadUserRewards(contestId:String,disposable: CompositeDisposable)
    {
        disposable.add(
            contestService.getAssessment(contestId)
                .map(
                    {
                        val questions = mutableListOf<Assessment.Question>()
                        // A missing entry or null id ends the mapping early with an empty question
                        // list, which the subscriber reports as empty.
                        val attemptId = try {
                            it.responseList!!.first().id ?: throw NullPointerException()
                        } catch (e:Exception)
                        {
                            Timber.e(e)
                            return@map Pair("",questions)
                        }
                        try {
                            it.responseList!!.first().questions!!.forEach { question ->
                                try {
                                    // Every option whose id equals the stored answer copies its
                                    // text into the answer; if none match, the answer text is left
                                    // as it was.
                                    question.options.forEach { option ->
                                        if (option.id == question.getFirstAnswer().option){
                                            question.getFirstAnswer().text = option.option
                                        }
                                    }
                                    questions.add(question)
                                }catch (e:Exception)
                                {
                                    // a question whose options cannot be read is left out
                                }
                            }
                            // Questions gathered before a failure in the outer loop are still
                            // returned with the attempt id.
                            Pair(attemptId,questions)
                        }catch (e:Exception)
                        {
                            Timber.e(e)
                            Pair(attemptId,questions)
                        }
                    }
                )
                .applySchedulers(scheduler)
                .subscribe(
                    {
                        // Only a non-empty question list is published; an attempt id with no
                        // usable questions is reported as empty.
                        if (it.second.isNotEmpty())
                        {
                            ViewUtils2.success(contestSubject,Contest(it.first,contestId,false,it.second))
                        }
                        else
                        {
                            contestSubject.empty()
                        }
                    },
                    {
                        Timber.e(it)
                        contestSubject.failed(it)
                    }
                )
        )
    }

    override fun getLeaderBoard(): PublishSubject<Result<Pair<KeyValuePair?, List<Contest.Leaderboard.Participant>>>> {
        return leaderboardSubject
    }

    override fun getUserProfile(): PublishSubject<Result<Contest>> {
        return contestSubject
    }

    override fun getContestList(): PublishSubject<Result<List<Contest.Level>>> {
        return levelsSubject
    }

    companion object {

        private var INSTANCE: ContestRepository? = null

        /**
         * Double-checked locking with the check and create done under the class lock; INSTANCE is
         * not volatile, so the unlocked first read is not guaranteed to see a write from another
         * thread.
         */
        fun getInstance(): ContestRepository {
            if (INSTANCE == null) {
                synchronized(ContestRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = ContestRepositoryImpl()
                    }
                }
            }
            // Non-null here because the locked block assigns INSTANCE before leaving it if it was
            // still null.
            return INSTANCE!!
        }
    }

}
