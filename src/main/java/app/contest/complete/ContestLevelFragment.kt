/*
 * Shows the contest levels for the signed-in user as a list, and hands a tapped level that is
 * unlocked and not yet completed to the host activity. On start the fragment checks the network
 * and asks ContestViewModel for levels by user id and today's date. The view model's
 * contestLevelOutcome then feeds levelsObserver, which toggles the progress view, shows an error
 * message, or refills LevelAdapter's list. The adapter is built in onViewCreated, before
 * onActivityCreated registers the observer, so it exists when data first arrives. Taps go through
 * the adapter's lambda to the listener set in onAttach and cleared in onDetach.
 */
package app.contest.complete

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base2.ViewModelFragment
import app.contest.Contest
import app.contest.ContestViewModel
import app.result.Result
import app.util.setDrawable
import app.util.toDateString
import app.util.hide
import app.util.inflate
import app.util.invisible
import app.util.isNetworkAvailable
import app.util.setSpannedText
import app.util.show
import app.util.showSnackbar
import app.account.ProfilePrefs

import com.brasaren.vpsjangipur.R

import kotlinx.android.synthetic.main.fragment_contest_level.*
import kotlinx.android.synthetic.main.item_contest_level.view.*

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Date
import java.util.concurrent.TimeoutException

class ContestLevelFragment : ViewModelFragment<ContestViewModel>() {

    /**
     * Handles the three Result cases by updating the progress view, the error message view or the
     * list.
     */
    private val levelsObserver = object : Observer<Result<List<Contest.Level>>> {
        override fun onChanged(outcome: Result<List<Contest.Level>>) {
            when (outcome) {
                is Result.Progress -> isProcessing(outcome.loading)
                is Result.Failure -> {

                    // Starts from the empty-data message, and only the four network exception
                    // types below replace it. For example, a ConnectException gives
                    // msg_no_internet, while an IllegalStateException keeps err_empty_data.
                    var msg = R.string.err_empty_data
                    if (outcome.e is ConnectException)
                        msg = R.string.msg_no_internet
                    else if (outcome.e is SocketTimeoutException)
                        msg = R.string.msg_no_internet
                    else if (outcome.e is TimeoutException)
                        msg = R.string.msg_no_internet
                    else if (outcome.e is UnknownHostException)
                        msg = R.string.err_server_host

                    // The icon follows the same exception checks: the three connection and timeout
                    // types get the wifi-off icon, and every other exception keeps the error
                    // outline.
                    var icon = R.drawable.ic_error_outline_white_24dp
                    if (outcome.e is ConnectException)
                        icon = R.drawable.ic_portable_wifi_off_white_24dp
                    else if (outcome.e is SocketTimeoutException)
                        icon = R.drawable.ic_portable_wifi_off_white_24dp
                    else if (outcome.e is TimeoutException)
                        icon = R.drawable.ic_portable_wifi_off_white_24dp
                    else if (outcome.e is UnknownHostException) {
                        // an unreachable host keeps the default error icon
                    }

                    showError(msg, icon = icon)
                }
                is Result.Success -> {
                    // The !! means a Success carrying null data throws a NullPointerException here
                    // instead of showing an empty list.
                    val levels = outcome.data!!
                    commonHorizontalList.show()
                    commonHorizontalMessage.hide()

                    // The adapter's own list is cleared and refilled in place, so the adapter
                    // instance from onViewCreated stays attached and notifyDataSetChanged redraws
                    // every row.
                    with(commonHorizontalList.adapter as LevelAdapter) {
                        this.levels.clear()
                        this.levels.addAll(levels)
                        this.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Set in onAttach from the host context and cleared in onDetach, so a tap after detaching
     * reaches no one.
     */
    private var listener: OnContestLevelSelectedListener? = null

    interface OnContestLevelSelectedListener {
        fun onLevelSelected(level: Contest.Level)
    }

    override fun getLayout(): Int = R.layout.fragment_contest_level
    override fun getMenu(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so it and its contestLevelOutcome survive a
        // configuration change along with the fragment.
        mViewModel = ViewModelProviders.of(this).get(ContestViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fixed size lets the list skip relayout when its items change, and the fade-in layout
        // animation plays when the list lays out its children.
        commonHorizontalList.setHasFixedSize(true)
        commonHorizontalList.layoutAnimation =
            AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
        commonHorizontalList.layoutManager = LinearLayoutManager(context)
        // Tap rules are checked in order. A completed level only shows a snackbar, even if it is
        // flagged. A flagged level reports when it unlocks. Only a level that is neither is passed
        // to the listener. A count of 0 reads "tomorrow", and a count of 2 gives "Level unlocks in
        // 3 days".
        commonHorizontalList.adapter = LevelAdapter {

            if (it.hasStudents()) {
                commonHorizontalProgress.showSnackbar("You have already completed this level")
            } else if (it.flagged) {
                if (it.count == 0) {
                    commonHorizontalProgress.showSnackbar("Level unlocks tomorrow")
                } else {
                    commonHorizontalProgress.showSnackbar("Level unlocks in ${it.count + 1} days")
                }
            } else {
                listener?.onLevelSelected(it)
            }
        }

        // The back button finishes the host activity instead of popping the fragment.
        imgBackRuskinContest.setOnClickListener {
            activity?.finish()
        }
    }

    override fun showMessage(message: Int) {
        commonHorizontalProgress.showSnackbar(message)
    }

    /**
     * Driven by Result.Progress, whose loading flag shows or hides the progress view.
     */
    override fun isProcessing(processing: Boolean) {
        if (processing)
            commonHorizontalProgress.show()
        else
            commonHorizontalProgress.hide()
    }

    /**
     * Swaps the list for the message view and sets the given drawable on it; the list stays hidden
     * until the next Success shows it again.
     */
    fun showError(err: Int, icon: Int) {
        commonHorizontalList.hide()
        commonHorizontalMessage.show()

        commonHorizontalMessage.setText(err)
        commonHorizontalMessage.setDrawable(icon)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing keeps levelsObserver registered only once when
        // onActivityCreated runs again for the same fragment.
        val ownerLevels = mViewModel.contestLevelOutcome
        ownerLevels.removeObserver(levelsObserver)
        ownerLevels.observe(this, levelsObserver)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any context that does not implement OnContestLevelSelectedListener fails at attach time
        // with a RuntimeException.
        if (context !is OnContestLevelSelectedListener)
            throw RuntimeException("$context must implement OnContestLevelSelectedListener")
        listener = context
    }

    /**
     * A new request is made each time the fragment starts, dated with today's date in the
     * yyyy-MM-dd pattern. Without a network connection, no request is sent and the offline error
     * is shown at once.
     */
    override fun onStart() {
        super.onStart()
        if (context!!.isNetworkAvailable()) {
            val uid = ProfilePrefs.getUserId(context!!)
            val date = Date().toDateString("yyyy-MM-dd")
            mViewModel.contestLevels(uid, date)
        } else {
            showError(R.string.err_no_internet, R.drawable.ic_portable_wifi_off_white_24dp)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds the level list that levelsObserver replaces and the click lambda from onViewCreated.
     * Each row is a LevelViewHolder, which onBindViewHolder relies on when it casts.
     */
    class LevelAdapter(
        val levels: ArrayList<Contest.Level> = arrayListOf(),
        val itemClick: (Contest.Level) -> Unit
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class LevelViewHolder(v: View, val itemClick: (Contest.Level) -> Unit) :
            RecyclerView.ViewHolder(v)


        override fun getItemCount(): Int {
            return levels.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val holder = holder as LevelViewHolder
            val level = levels[position]



            // adapterPosition is zero-based, so the first row reads "Level 1".
            holder.itemView.contestLevel.text = "Level ${holder.adapterPosition + 1}"

            // title must be non-null; the !! on the split below throws otherwise.
            val levelText = level.title
            val builder = SpannableStringBuilder()
            // A one-word title leaves the second line empty. Words after the second
            // are dropped.
            val titleSplit = levelText!!.split(" ")
            val sizeSpan = RelativeSizeSpan(1.5f)
            var start = builder.length
            val boldSpan = StyleSpan(Typeface.BOLD)
            start = builder.length
            // The first word gets both the bold span and the 1.5 times size span over the same
            // range. For example, "Daily Quiz" renders "Daily" large and bold, with "Quiz" in
            // plain text on the line below.
            var stringSplit = titleSplit[0]
            builder.append(stringSplit)
            builder.setSpan(
                boldSpan,
                start,
                builder.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                sizeSpan,
                start,
                builder.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.append("\n")
            stringSplit = titleSplit.getOrElse(1) { "" }
            builder.append(stringSplit)

            holder.itemView.levelDate.setSpannedText(SpannedString(builder))

            // A completed level overwrites this lock or open-lock image with the trophy below.
            if (level.flagged)
                holder.itemView.imgContestLevelStatus.setImageResource(R.drawable.ic_lock_white_24dp)
            else
                holder.itemView.imgContestLevelStatus.setImageResource(R.drawable.ic_lock_open_white_24dp)


            if (level.hasStudents()) {

                holder.itemView.levelPoints.show()

                // Shows the marks of the first result entry, or 0 when result is null or empty.
                val marks = level.result?.getOrNull(0)?.marks ?: 0
                val pointsBuilder = SpannableStringBuilder()
                val pointsSizeSpan = RelativeSizeSpan(1.5f)
                val pointsStart = pointsBuilder.length
                val pointsBoldSpan = StyleSpan(Typeface.BOLD)
                val pointsStartBold = pointsBuilder.length
                // Follows the same layout as the title: the marks number in bold at 1.5 times
                // size, then "Points" on a plain second line, for example "40\nPoints".
                pointsBuilder.append(marks.toString())
                pointsBuilder.setSpan(
                    pointsBoldSpan,
                    pointsStartBold,
                    pointsBuilder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                pointsBuilder.setSpan(
                    pointsSizeSpan,
                    pointsStart,
                    pointsBuilder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                pointsBuilder.append("\n")
                val pointsString = "Points"
                pointsBuilder.append(pointsString)

                holder.itemView.levelPoints.setSpannedText(SpannedString(pointsBuilder))
                holder.itemView.imgContestLevelStatus.setImageResource(R.drawable.ic_trophy_white_24dp)

            } else {
                // Invisible keeps the row's layout space, and clearing the text stops a recycled
                // row from keeping an earlier level's points.
                holder.itemView.levelPoints.invisible()
                holder.itemView.levelPoints.text = ""
            }
            // Listeners are set on every bind, so a recycled row acts on the level now bound to it
            // and not on the one it showed before.
            holder.itemView.levelContainer.setOnClickListener(ItemClickListener(holder, level))
            holder.itemView.contestLevel.setOnClickListener(ActionClickListener(holder, level))
        }

        /**
         * Every row inflates item_contest_level and gets the adapter's itemClick.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return LevelViewHolder(
                parent.inflate(R.layout.item_contest_level),
                itemClick
            )
        }

    }


}
