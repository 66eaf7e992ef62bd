/*
 * Shows the contest-submitted screen: two animated GIFs loaded with Glide, the coins passed in the
 * "coins" argument, today's date, and the hours and minutes left until midnight, worked out from
 * the current time. Everything is set once in onViewCreated. onStart and onDestroyView only call
 * through to the base class.
 */
package app.contest.dialog

import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasaren.vpsjangipur.R
import app.base2.BaseFragment2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SubmitContestFragment : BaseFragment2()
{
    override fun onStart() {
        super .onStart()

    }

    override fun onViewCreated(view : View, bundle : Bundle?)
    {

        super.onViewCreated(view, bundle)
        val imageviewcoins = requireView().findViewById(R.id.imv_coingif) as ImageView
        imageviewcoins.visibility = View.VISIBLE
        com.bumptech.glide.Glide.with(this).asGif() .load(R.raw.flowcoin).into(requireView().findViewById<View>(R.id.imv_coingif) as ImageView)
        com.bumptech.glide.Glide.with(this).asGif() .load(R.raw.rocket).into(requireView().findViewById<View>(R.id.imv_rocket) as ImageView)
        val tv_coins = requireView().findViewById(R.id.tv_coins) as TextView
        // With no "coins" argument the text reads "null Coins", because Kotlin string
        // concatenation writes null that way.
        tv_coins.setText( arguments?.getString("coins")  + " Coins")



var currentDate : Date =Calendar.getInstance().getTime();
        println("Current time => $currentDate")

        // The month name follows the device's default locale.
        var df = SimpleDateFormat("dd MMMM,yyyy")
        var formattedDate = df.format(currentDate)
        val tv_currentDate = requireView().findViewById(R.id.tv_currentDate) as TextView
        tv_currentDate.setText("Current date: "+formattedDate)




        val now = Calendar.getInstance()

        //current time
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Formatting and parsing back drops the milliseconds, so cdate and the later difference
        // are in whole seconds.
        val date1 = dateFormat.format(now.getTime())
        val cdate = dateFormat.parse(date1)
        // Day, month and year are taken as strings from the truncated time to build the target
        // timestamp.
        val cdd = DateFormat.format("dd", cdate) as String
        val cdMM = DateFormat.format("MM", cdate) as String
        val cdyy = DateFormat.format("yyyy", cdate) as String
        // the lenient parser rolls the day and the hour 24 over to a later midnight
        val newDate = cdyy + "-" + cdMM + "-" + cdd + "1" + " 24:00:00"
        val ndate = dateFormat.parse(newDate)
        //time difference
        val different = ndate.getTime() - cdate.getTime()
        val secondsInMilli: Long = 1000
        val minutesInMilli = secondsInMilli * 60
        val hoursInMilli = minutesInMilli * 60
        val daysInMilli = hoursInMilli * 24
        val elapsedDays = different / daysInMilli
        // only the hours and minutes within a day are shown, i.e. the time left until midnight
        val elapsedHours = different / hoursInMilli % 24
        var elapsedMinutes = different / minutesInMilli % 60
        var elapsedSeconds = different / secondsInMilli % 60
        val tv_totalTime = requireView().findViewById(R.id.tv_totalTime) as TextView
        // A difference of 12,345,000 ms gives 3 hours and 25 minutes, shown as "3hours 25 mins" on
        // a second line.
        tv_totalTime.setText("Check the correct answer in \n" +elapsedHours + "hours " + elapsedMinutes + " mins")



    }


    override fun getLayout() = R.layout.fragment_submitcontest
    override fun getMenu() = 0

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
