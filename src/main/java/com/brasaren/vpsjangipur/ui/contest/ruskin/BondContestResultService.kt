/*
 * Runs in the background as JobIntentService work to submit a finished contest. It posts one
 * Attempt for each question and chosen option taken from QuizCache and logs any failure without
 * stopping. It then posts the contest Result and tells the caller's ResultReceiver the outcome.
 * Both calls block on execute(), which is why they run in onHandleWork, off the main thread.
 */
package com.brasaren.vpsjangipur.ui.contest.ruskin

import android.content.Intent
import android.os.ResultReceiver
import androidx.core.app.JobIntentService
import app.assessment.QuizCache
import app.contest.Contest.Attempt
import app.contest.Contest.Result
import app.contest.ContestService
import timber.log.Timber

class BondContestResultService : JobIntentService() {

    val apiClient = ContestService.creator.getService()

    override fun onHandleWork(intent: Intent) {
        // If the assessment id or result extra is missing, the !! throws before anything is sent.
        val assessmentId = intent.getStringExtra("com.brasaren.vpsjangipur:EXTRA_ASSESSMENT_ID")!!
        val result = intent.getParcelableExtra<Result>("com.brasaren.vpsjangipur:EXTRA_CONTEST_RESULT")!!
        val receiver = intent.getParcelableExtra<ResultReceiver>("com.brasaren.vpsjangipur:EXTRA_CONTEST_RECEIVER")
        // Snapshot of the answered questions and their chosen options
        val attempted = HashMap(QuizCache.attemptsByQuestion)

        run postAttempts@ {
            try {
                // An empty snapshot still makes one call with an empty list, and each Attempt
                // passes result.studentId twice.
                val attemptsMapping = mutableListOf<Attempt>()
                for ((q, o) in attempted) {
                    attemptsMapping.add(
                        Attempt(
                            assessmentId,
                            result.studentId,
                            q.id,
                            o.id,
                            o.option,
                            result.studentId
                        )
                    )
                }
                val response = apiClient.insertStudentAnswerList(attemptsMapping).execute()
                if (response.isSuccessful) {
                    val message = response.body()?.string()
                    Timber.d(message)
                } else {
                    Timber.w("Unable to post contest attempt mapping")
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        // A missing receiver throws here, after the attempts have been posted but before the
        // result is.
        checkNotNull(receiver)

        run {
            try {
                // Any thrown exception reaches the catch and reports 3003, the same as an
                // unsuccessful HTTP response.
                val response = apiClient.insertBondContest(result).execute()
                val message = response?.body().toString()
                Timber.e(message)
                // 1001 reports success to the receiver, 3003 reports failure
                if (response.isSuccessful) {
                    receiver.send(1001, null)
                } else {
                    receiver.send(3003, null)
                }
            } catch (e: Exception) {
                Timber.e(e)
                receiver.send(3003, null)
            }
        }
    }
}
