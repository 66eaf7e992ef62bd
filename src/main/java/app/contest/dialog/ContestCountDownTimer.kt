/*
 * Drives the contest countdown on a TodaysContestActivity. Each tick writes the remaining seconds
 * into tv_counter, and in the last ten seconds it also starts the activity's clock sound. On
 * finish it releases that player, marks the activity as processing and runs a
 * TodayContestDialogBuilder through Anko's doAsync.
 */
package app.contest.dialog

import android.os.CountDownTimer
import android.util.Log
import android.widget.TextView
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.contest.todaycontest.TodaysContestActivity
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.doAsync

class ContestCountDownTimer(
    val activity: TodaysContestActivity,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {

        if (millisUntilFinished < 10000) {
            try {
                activity.clockPlayer?.start()
            } catch (e: Exception) {


            }
        }

        // Only seconds modulo 60 are shown: 75000 ms gives 75 s and the text " 15".
        // SubmitAnswerAction reads this same text back as a number.
        val text = String.format(
            Locale.getDefault(),
            " %02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
        )



        activity.findViewById<TextView>(R.id.tv_counter).text = text


    }

    override fun onFinish() {


        Log.e("Entry","<<<>>>")

        try {
            activity.clockPlayer?.stop()
            activity.clockPlayer?.release()

            activity.isProcessing(true)
            activity.doAsync(
                task = TodayContestDialogBuilder(
                    activity
                )
            )
        } catch (e: Exception) {


        }


    }
}
