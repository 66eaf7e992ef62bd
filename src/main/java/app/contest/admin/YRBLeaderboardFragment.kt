/*
 * Shows the contest leaderboard, loading results when the fragment starts and on pull-to-refresh.
 * onCreate obtains the ContestViewModel, and onViewCreated wires the swipe refresh and gives the
 * list an empty LeaderBoardAdapter. onActivityCreated then attaches outcomeObserver to the model's
 * contestResult. onStart calls onRefresh, which subscribes to fetchLeaderboard when a network is
 * available and shows an offline message otherwise. On a successful response the observer reveals
 * the list and the owner card, fills the card from the stored profile, and refills the adapter.
 * The adapter must be in place before the first response arrives, because the observer casts to
 * it.
 */
package app.contest.admin

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import app.ui.avatar.AvatarGenerator
import app.ui.ColorPalette
import com.brasaren.vpsjangipur.R
import app.base2.ViewModelFragment
import app.account.ProfilePrefs
import app.contest.ContestViewModel.Companion.ContestResultErrorObserver
import app.contest.ContestViewModel.Companion.ContestResultObserver
import app.contest.ContestViewModel
import app.participant.response.Participant
import app.participant.response.ParticipantResponse
import kotlinx.android.synthetic.main.fragment_yrbresultleaderboard.*
import kotlinx.android.synthetic.main.item_yrgbresultleadersboard.view.*
import app.util.ViewUtils2
import org.jetbrains.anko.find

class YRBLeaderboardFragment : ViewModelFragment<ContestViewModel>(),
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Palette for the owner card's initials avatar; the adapter keeps its own separate palette.
     */
    private var mColors = ColorPalette.DEFAULT

    /**
     * Rows show each participant's avatar, name and school. The participants list is cleared and
     * refilled in place by the fragment's observer, so it stays the same ArrayList instance.
     */
    class LeaderBoardAdapter(context: Context, val participants: ArrayList<Participant> = ArrayList()): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var mColors = ColorPalette.DEFAULT
        init {
            ViewUtils2.dimension(context, R.dimen._40sdp)
        }

        override fun getItemCount() = participants.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates ParticipantViewHolder.
            val mholder = holder as ParticipantViewHolder
            val participant = participants[position]

            val name = participant.name
            // First letter of the name, upper-cased; for example "delta" gives "D". It is drawn
            // into a round avatar that serves as both the placeholder and the error image for the
            // photo.
            val initials = ViewUtils2.firstLetter(name)
                .toString()
                .toUpperCase()
            val builder = AvatarGenerator
                .builder()
            val avatar = builder
                .buildRound(initials, mColors.nextColor())
            ViewUtils2.imageLoader(holder
                .itemView)
                .load(participant.imageUrl)
                .placeholder(avatar)
                .error(avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(holder
                    .itemView
                    .imgLeaderAvatar)
            holder
                .itemView
                .let {
                    it.leaderName.text = participant.name
                    // The leaderPoints field is given the participant's school name.
                    it.leaderPoints.text = participant.schoolName
                }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view =
                ViewUtils2.inflate(
                    parent,
                    R.layout
                        .item_yrgbresultleadersboard
                )
            return ParticipantViewHolder(
                view
            )
        }

        inner class ParticipantViewHolder(v: View) : RecyclerView.ViewHolder(v)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the model to this fragment lets it outlive configuration changes, along with its
        // disposables and contestResult.
        mViewModel = ViewModelProviders.of(this).get(ContestViewModel::class.java)
    }

    /**
     * Acts only when the status is exactly "success"; a null response or any other status leaves
     * every view unchanged.
     */
    private val outcomeObserver = Observer<ParticipantResponse> { outcome ->
        if (outcome?.attributes?.status == "success") {
            ViewUtils2.show(commonList)
            ViewUtils2.hide(commonMessage)

            ViewUtils2.show(cardOwnerRankCard)
            ViewUtils2.show(tv_participants)
            ViewUtils2.show(divider)

            // The card gets a listener that does nothing, so taps on the card itself have no
            // effect; its certificate link is wired separately below.
            cardOwnerRankCard.setOnClickListener(NoOpClickListener)

            tv_feedback.setOnClickListener(ContestInfoClickListener(this))

            // The initials come from the stored first name, not from the response.
            val initials2 = ViewUtils2.firstLetter(ProfilePrefs.getFirstName(context!!))
                .toString()
                .toUpperCase()
            val builder2 = AvatarGenerator
                .builder()
            val avatar2 = builder2
                .buildRound(initials2, mColors.nextColor())

            reportDetails
                .setOnClickListener(ReportClickListener(this))

            // Skipping the memory cache and signing the request with the current time gives each
            // load a new cache key. The profile photo is therefore fetched fresh on every success
            // instead of reusing a stale copy.
            ViewUtils2.requestManager(context!!).load(ProfilePrefs.getImageUrl(context!!)).placeholder(R.drawable.user).error(R.drawable.user).skipMemoryCache(true)
                .signature(ObjectKey(System.currentTimeMillis().toString())).apply(
                    RequestOptions.circleCropTransform()
                ).into(cardOwnerRankCard.find<ImageView>(R.id.ownerRankImage))


            // The listener captures this response, so the certificate link always uses the path
            // from the latest successful result.
            cardOwnerRankCard.find<TextView>(R.id.certificate)
                .setOnClickListener(CertificateClickListener(this, outcome))


            cardOwnerRankCard.find<TextView>(R.id.cardOwnerRankNamePlaceHolder)
                .let {
                    // The owner's name is the stored first and last name joined by a space.
                    it.text = "${ProfilePrefs.getFirstName(activity!!)} ${ProfilePrefs.getLastName(activity!!)}"
                }
            cardOwnerRankCard.find<TextView>(R.id.cardOwnerRankSchoolPlaceHolder)
                .let {
                    // The school comes from the profile preferences and is empty when none is
                    // stored.
                    it.text = ViewUtils2.getPreference(activity!!, "preference::profile", "prefKeySchool", "")
                }

            (commonList.adapter as LeaderBoardAdapter).apply {
                // The list is cleared and refilled in place, then notifyDataSetChanged redraws
                // every row; an empty allUsers leaves an empty list.
                outcome.responseList.allUsers.let { participants ->
                    this.participants.clear()
                    this.participants.addAll(participants)
                    notifyDataSetChanged()
                }
            }
        }
    }


    override fun showMessage(message: Int) {
        ViewUtils2.toast(this, message)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing prevents a second registration of the same observer if this
        // callback runs again for the same fragment instance.
        mViewModel.contestResult.removeObserver(outcomeObserver)
        mViewModel.contestResult.observe(this, outcomeObserver)
    }

    override fun isProcessing(processing: Boolean) {
        // The refresh spinner mirrors the model's processing flag.
        commonSwipeRefresh.isRefreshing = processing
    }


    override fun onStart() {
        super.onStart()
        // Every return to the screen triggers a fresh fetch.
        onRefresh()
    }

    override fun onRefresh() {
        if (ViewUtils2.isNetworkAvailable(context!!)) {
            val userUid = ProfilePrefs.getUserId(activity!!)

            // Processing is flagged before subscribing so the spinner shows while the request
            // runs.
            mViewModel.isProcessing(true)
            with(
                mViewModel.contestResultService.fetchLeaderboard(
                    userUid
                )
            ) {
                // Threads are chosen through the model's scheduler. Results go to
                // ContestResultObserver and errors to ContestResultErrorObserver, both bound to
                // the same model.
                val disposable = ViewUtils2.applySchedulers(this, mViewModel.scheduler)
                    .subscribe(
                        ContestResultObserver(mViewModel),
                        ContestResultErrorObserver(mViewModel)
                    )
                // The subscription is kept in the model's disposables, tying its lifetime to that
                // collection rather than to this view.
                ViewUtils2.addTo(
                    disposable, mViewModel.disposables
                )
            }
        } else {
            // When offline, the list is hidden and replaced by a wifi-off message. The list stays
            // hidden until a later successful response shows it again.
            ViewUtils2.hide(commonList)
            ViewUtils2.show(commonMessage)

            ViewUtils2.setDrawable(commonMessage, R.drawable.ic_portable_wifi_off_white_24dp)
            commonMessage.text = ViewUtils2.getString(this, R.string.msg_no_internet)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        /*
        * Initialize swipe refresh layout
        * and list
        * */
        commonSwipeRefresh.let {refresh ->
            refresh.setOnRefreshListener(this)
        }
        commonList.let{recyclerView ->
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(
                context,
                R.anim.anim_layout_fade_in
            )
            recyclerView.layoutManager = LinearLayoutManager(context)
            // The adapter starts empty; outcomeObserver later fills it through a cast on
            // commonList.adapter.
            recyclerView.adapter = LeaderBoardAdapter(context!!)
        }


    }


    override fun getMenu() = 0

    override fun getLayout() =
        R.layout.fragment_yrbresultleaderboard


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
