/*
 * Shows a contest leaderboard for the signed-in user. On start or on a swipe refresh, it checks
 * the network and asks ContestViewModel to load the leaderboard for the stored user id and role. A
 * LiveData observer then handles each Result: progress drives the refresh spinner, a failure swaps
 * the list for an icon and message picked by exception type, and a success fills the list and an
 * optional card with the user's own rank. The view model is created in onCreate, the adapter in
 * onViewCreated and the observer in onActivityCreated, so each exists before the next step uses
 * it.
 */
package app.util.pair

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.scale
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.contest.Contest
import app.contest.ContestViewModel
import app.util.ViewUtils2
import app.util.getColorCompat
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.setDrawable
import app.util.show
import app.util.resString
import app.util.showToast
import app.result.Result
import app.ui.avatar.AvatarGenerator
import app.ui.ColorPalette
import com.brasaren.vpsjangipur.R
import com.bumptech.glide.request.RequestOptions
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.android.synthetic.main.fragment_leaderboard.*
import kotlinx.android.synthetic.main.item_leadersboard.view.*

class LeaderboardFragment : ViewModelFragment<ContestViewModel>(),
    SwipeRefreshLayout.OnRefreshListener {

    // Palette for the owner card's placeholder avatar; each build takes the next color from it.
    var colors: ColorPalette = ColorPalette.DEFAULT

    // Called with the loading flag of each Result.Progress, so the swipe spinner mirrors the view
    // model's work.
    override fun isProcessing(loading: Boolean) {
        commonSwipeRefresh.isRefreshing = loading
    }

    // Replaces the list with the message view, showing the given text and icon
    fun showError(message: Int, icon: Int) {
        commonList.hide()
        commonMessage.show()
        // The list is hidden first, so the message view alone fills the screen until a later
        // success shows the list again.
        setDrawable(commonMessage, icon)
        commonMessage.text = resString(message)
    }

    // Shows transient messages as a toast rather than in the message view used by showError.
    override fun showMessage(message: Int) {
        showToast(this, message)
    }

    // Handles every leaderboard result. The pair carries the user's own rank, which may be null,
    // and the full participant list.
    private val observer: Observer<Result<Pair<KeyValuePair?, List<Contest.Leaderboard.Participant>>>> =
        Observer { result ->
            when (result) {
                is Result.Progress -> isProcessing(result.loading)
                is Result.Failure -> {
                    val err: Throwable = result.e
                    // Connection and timeout errors map to the no-internet text, an unknown host
                    // maps to the server-host error, and any other throwable is treated as empty
                    // data. For example, an IllegalStateException shows the empty-data text with
                    // the trophy icon.
                    val msg = when (err) {
                        is ConnectException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_empty_data
                    }
                    val icon = when (err) {
                        is ConnectException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is SocketTimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is UnknownHostException -> R.drawable.ic_error_outline_white_24dp
                        else -> R.drawable.ic_trophy_white_24dp
                    }
                    showError(msg, icon)
                }
                is Result.Success -> {

                    // The first value is the user's own entry, and the second is the ordered
                    // participant list given to the adapter.
                    val (ownerRank: KeyValuePair?, participants: List<Contest.Leaderboard.Participant>) = result.data!!

                    // The list is restored here because an earlier failure or offline refresh may
                    // have hidden it.
                    commonList.show()
                    commonMessage.hide()


                    // With an owner entry the card is shown and filled; with null the elvis branch
                    // hides it.
                    ownerRank?.let {
                        cardOwnerRankCard.show()

                        // The placeholder shows the uppercased first letter of the stored first
                        // name and also serves as the error image, so the card always has an
                        // avatar.
                        val placeholder = AvatarGenerator.builder()
                            .build(
                                ViewUtils2.firstLetter(ProfilePrefs.getFirstName(context!!))
                                    .toString().toUpperCase(),
                                colors.nextColor()
                            )

                        ViewUtils2.requestManager(context!!)
                            .load(ProfilePrefs.getImageUrl(context!!))
                            .placeholder(placeholder)
                            .error(placeholder)
                            .apply(RequestOptions.circleCropTransform())
                            .into(cardOwnerRankCard.imgLeaderAvatar)

                        cardOwnerRankCard.leaderName.text =
                            "${ProfilePrefs.getFirstName(activity!!)} ${ProfilePrefs.getLastName(activity!!)}"
                        // firstValue holds the points and secondValue the rank text, so a pair of
                        // 120 and 4 reads "120 points" and "Rank 4".
                        cardOwnerRankCard.leaderPoints.text = "${it.firstValue} points"

                        // "Rank" sits on its own line and the rank value below it is bold at 1.5
                        // times the size, matching the list rows.
                        cardOwnerRankCard.contestRank.text = buildSpannedString {
                            append("Rank\n")
                            scale(1.5f) { bold { append(it.secondValue) } }
                        }
                        cardOwnerRankCard.imgTrophy.setColorFilter(
                            getColorCompat(R.color.colorAccent)
                        )

                    } ?: cardOwnerRankCard.hide()

                    (commonList.adapter as LeaderBoardAdapter).replace(participants)

                }
            }
        }

    // Refreshes each time the fragment starts, so the data is reloaded when the user returns to
    // the screen.
    override fun onStart() {
        super.onStart()
        onRefresh()
    }

    override fun getLayout(): Int = R.layout.fragment_leaderboard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment and must exist before onActivityCreated
        // subscribes to it.
        mViewModel = ViewModelProviders.of(this).get(ContestViewModel::class.java)
    }


    override fun getMenu(): Int = 0


    // The adapter is installed here because the success branch of the observer casts
    // commonList.adapter to LeaderBoardAdapter.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonSwipeRefresh.setOnRefreshListener(this)
        commonList.setHasFixedSize(true)
        commonList.layoutAnimation =
            AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
        commonList.layoutManager = LinearLayoutManager(context)
        commonList.adapter = LeaderBoardAdapter(context!!)
    }

    // Removing the observer before adding it keeps a single registration if this method runs again
    // for the same fragment.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.contestLeaderBoardResponse.apply {
            removeObserver(observer)
            observe(this@LeaderboardFragment, observer)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    // Used both by the swipe gesture and by onStart. When offline, it shows the no-internet
    // message directly and makes no request.
    override fun onRefresh() {
        if (isNetworkAvailable(context!!)) {
            val userRole = ProfilePrefs.getUserRole(context!!)
            mViewModel.contestLeaderboard(ProfilePrefs.getUserId(activity!!), userRole)
        } else showError(R.string.msg_no_internet, R.drawable.ic_portable_wifi_off_white_24dp)
    }

    // Owns a mutable participant list that is changed only through replace.
    class LeaderBoardAdapter(
        context: Context,
        val participants: ArrayList<Contest.Leaderboard.Participant> = arrayListOf()
    ) :
        RecyclerView.Adapter<LeaderBoardAdapter.LeaderboardViewHolder>() {

        var colors: ColorPalette = ColorPalette.DEFAULT

        init {
            // The resolved size is not used
            ViewUtils2.dimension(context, R.dimen._40sdp)
        }

        override fun getItemCount(): Int = participants.size

        /**
         * Clears the list and refills it, then rebinds every row, so the list always matches the
         * latest result.
         */
        fun replace(users: List<Contest.Leaderboard.Participant>) {
            participants.clear()
            participants.addAll(users)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderboardViewHolder =
            LeaderboardViewHolder(parent inflate R.layout.item_leadersboard)


        override fun onBindViewHolder(holder: LeaderboardViewHolder, position: Int) {
            val participant = participants[position]

            // Each row builds a placeholder from the participant's initial, taking a new palette
            // color on every bind.
            val placeholder = AvatarGenerator.builder()
                .build(
                    ViewUtils2.firstLetter(participant.name)
                        .toString().toUpperCase(),
                    colors.nextColor()
                )

            ViewUtils2.imageLoader(holder.itemView)
                .load(participant.imageURL)
                .placeholder(placeholder)
                .error(placeholder)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.itemView.imgLeaderAvatar)

            holder.itemView.contestRank.text = buildSpannedString {
                append("Rank\n")
                scale(1.5f) { bold { append(participant.rank) } }
            }

            holder.itemView.leaderName.text = participant.name
            holder.itemView.leaderPoints.text = "${participant.coins} points"

            // Tints the trophy by position: the first three rows get gold, silver and bronze, and
            // every later row, such as position 3, gets white.
            val color = when (holder.adapterPosition) {
                0 -> R.color.colorGold
                1 -> R.color.colorSilver
                2 -> R.color.colorBronze
                else -> android.R.color.white
            }

            holder.itemView.imgTrophy.setColorFilter(
                ViewUtils2.getColor(ViewUtils2.contextOf(holder.itemView), color)
            )
        }


        /**
         * Holds no fields; rows reach their views through itemView.
         */
        inner class LeaderboardViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }


}
