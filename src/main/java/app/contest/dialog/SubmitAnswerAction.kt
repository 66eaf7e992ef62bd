/*
 * Given a contest result, clears the activity's processing flag that
 * ContestCountDownTimer.onFinish set. It then fills a ContestResult with the contest id, today's
 * date, the student id, the result percentage as marks and a time taken, and sends it to the
 * tracking service. The reply goes through ReportResponseListener into the view model's
 * reportLiveData, and the subscription joins the repository's disposables.
 */
package app.contest.dialog

import android.util.Log
import android.widget.TextView
import app.assessment3.Assessment
import app.account.ProfilePrefs
import app.model.assessment2.ContestResult
import app.util.DateFormatter
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.contest.todaycontest.TodaysContestActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import okhttp3.ResponseBody

class SubmitAnswerAction(
    owner: TodayContestDialogBuilder,
    result: Assessment.Result
) : (TodaysContestActivity) -> Unit {


    private val result = result
    private val owner = owner
    override fun invoke(p1: TodaysContestActivity) {

        owner.activity.isProcessing(false)
        fun TodaysContestActivity.displayContestResult(result: Assessment.Result) {


            Log.e("Entry today contest", "")
            val oModel: ContestResult = ContestResult()
            oModel.contentMasterIdtimeTaken = "1"
            oModel.contestId = owner.activity.contestId
            val currentTime = Calendar.getInstance().time
            println("Current time => $currentTime")
            val df = SimpleDateFormat("yyyy-MM-dd")
            val formattedDate = df.format(currentTime)
            oModel.date = formattedDate
            oModel.lastUpdateId = "1"
            oModel.studentId = ProfilePrefs.getStudentId(owner.activity).toString()
            oModel.marks = result.percentage.toString()
            // Start and end time both come from this single Calendar instant, formatted by two
            // different DateFormatter methods.
            val startcal = Calendar.getInstance()
            oModel.startTime = DateFormatter.formatCalendarTime(startcal)
            oModel.endTime = DateFormatter.formatCalendar(startcal)
            // Built as "HH:MM:SS" from the counter value minus 60, never below zero; Integer.parseInt throws
            // NumberFormatException on non-numeric text.
            val takenSeconds = (Integer.parseInt(ViewUtils2.textOf(findViewById<TextView>(R.id.tv_counter))) - 60).coerceAtLeast(0)
            // Splits the seconds into two-digit hours, minutes and seconds: 3725 gives "01:02:05".
            // Locale.US keeps the digits ASCII.
            val time_taken = "%02d:%02d:%02d".format(Locale.US, takenSeconds / 3600, takenSeconds / 60 % 60, takenSeconds % 60)

            oModel.timeTaken = time_taken

            val viewModel = owner.activity.viewModel
            // Loading is raised before subscribing, and ReportResponseListener lowers it on both
            // success and error.
            viewModel.setLoading(true)
            val repository = viewModel.repository
            val listener = ReportResponseListener(viewModel)
            val disposable =
                repository.assessmentService.insertStudentContestAssessmentTracking(oModel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ResponseConsumer<ResponseBody>(listener), ResponseErrorConsumer<Throwable>(listener))
            // repository.getDisposable() returns the repository's one CompositeDisposable, which
            // the view model clears.
            repository.getDisposable().add(disposable)

        }

        // The local function declared above runs only here, on owner.activity.
        owner.activity.displayContestResult(result)
    }
}
