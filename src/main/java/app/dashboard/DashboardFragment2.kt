/*
 * Shows a two-column grid of dashboard menu tiles from the activity-scoped DashboardViewModel,
 * plus a banner image and a message area for offline or empty states. onStart asks the data source
 * for the dashboard. menusObserver handles the Progress, Failure and Success results: on success
 * it starts a teacher-votes fetch, filters the menu list by stored profile values, role and
 * product enablement, and hands the list to DashboardAdapter. progressReportObserver stores
 * votedFor, which each tile click passes with the menu to the host activity's
 * OnDashboardMenuSelectedListener. The adapter maps menu names to icons and labels and feeds
 * Glide's RecyclerView preloader.
 */
package app.dashboard

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.account.ProfilePrefs
import app.base2.MvvmFragment
import app.dashboard2.DashboardViewModel
import app.dashboard2.Menu2
import app.util.dimenPx
import app.util.hasRole
import app.gratitude.response.ResponseBody
import app.utils.SpannableHelper
import app.request.AppRequestManager
import app.request.GlideApp
import app.result.Result
import app.subscription.SubscriptionManager.ProductCode
import app.util.ViewUtils2
import app.util.ViewUtils2.getScreenWidth
import app.util.hide
import app.util.show
import com.bumptech.glide.ListPreloader.PreloadModelProvider
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.util.ViewPreloadSizeProvider
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Collections
import java.util.Date
import java.util.concurrent.TimeoutException

class DashboardFragment2 : MvvmFragment<DashboardViewModel>() {
    /**
     * Glide request manager tied to this fragment's lifecycle and created in onCreate; used for
     * the preloader's requests and to clear icon loads when rows are recycled.
     */
    lateinit var mImageRequest: AppRequestManager
    /**
     * Set in onAttach and cleared in onDetach; the click lambda calls it with ?. so clicks
     * arriving after detach are dropped.
     */
    private var listener: OnDashboardMenuSelectedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the callback, otherwise attaching fails immediately
        // instead of failing later on the first tile click.
        if (context is OnDashboardMenuSelectedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnDashboardMenuSelectedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(activity) returns the activity-scoped instance, so the fetched
        // results outlive this fragment's view and are shared with the activity; a missing
        // activity throws.
        mViewModel = activity?.run {
            ViewModelProviders.of(this).get(DashboardViewModel::class.java)
        } ?: throw RuntimeException("Invalid activity")
        mImageRequest = GlideApp.with(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.dashboardMenuList).run {
            setHasFixedSize(true)
            itemAnimator = DefaultItemAnimator()
            layoutManager = GridLayoutManager(this@DashboardFragment2.context, 2)
            // Learns the target image size from the icon view registered in onCreateViewHolder,
            // and both the adapter and the preloader read it.
            val sizeProvider = ViewPreloadSizeProvider<Menu2>()
            val adapter = DashboardAdapter(mImageRequest, sizeProvider) {
                // votedFor is read at click time, so a click gets the latest value from
                // progressReportObserver, or "" if the votes have not arrived yet.
                listener?.onMenuSelected(it, votedFor)
            }
            // Preloads images for up to 10 items ahead of the scroll position, using the adapter's
            // getPreloadItems and getPreloadRequestBuilder.
            val preloader = RecyclerViewPreloader(this@DashboardFragment2, adapter, sizeProvider, 10)
            this@run.adapter = adapter
            this@DashboardFragment2.requireView().findViewById<RecyclerView>(R.id.dashboardMenuList).addOnScrollListener(preloader)
            // Cancels any Glide load aimed at a recycled row's icon view, so a late result cannot
            // land on a row now showing another menu; the cast holds because onCreateViewHolder
            // only creates DashboardViewHolder.
            setRecyclerListener(object : RecyclerView.RecyclerListener {
                override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                    (holder as DashboardAdapter.DashboardViewHolder).run {
                        mImageRequest.clear(itemView.findViewById<ImageView>(R.id.menuIcon))
                    }
                }
            })
        }
    }

    override fun getLayout(): Int =
        R.layout.fragment_dashboard
    override fun getMenu(): Int =
        0
    /**
     * Runs on every start, so the dashboard is fetched again each time the fragment becomes
     * visible. The request sends the version code, today's date in yyyy-MM-dd form and the stored
     * user role; results come back through dashboardMenuOutcome. When offline, no fetch is made
     * and the grid is replaced by a message.
     */
    override fun onStart() {
        super.onStart()
        if (ViewUtils2.isOnline(context!!)) {
            isProcessing(true)
            val date = ViewUtils2.formatDate(Date(), "yyyy-MM-dd")
            mViewModel.dashboardDataSource.fetchDashboard(mViewModel.versionCode.toString(), date, ProfilePrefs.getUserRole(mViewModel.getApplication<Application>()), mViewModel.disposables)
        } else {
            showMessageWithIcon(R.string.msg_no_internet, R.drawable.ic_portable_wifi_off_white_24dp)
        }
    }

    override fun showMessage(messageRes: Int) {
        ViewUtils2.showToast(this, messageRes)
    }

    /**
     * requireView throws if this is called while no view exists, for example from an observer
     * after the view is gone.
     */
    override fun isProcessing(processing: Boolean) {
        when (processing) {
            true -> this.requireView().findViewById<View>(R.id.dashboardProgress).show()
            false -> this.requireView().findViewById<View>(R.id.dashboardProgress).hide()
        }
    }

    /**
     * On Failure, connection and timeout errors show the no-internet message, an unknown host
     * shows the server-host error, and any other error shows the empty-data message.
     */
    private val menusObserver = Observer<Result<Pair<List<Menu2>, String>>> {
        when (it) {
            is Result.Progress -> isProcessing(it.loading)
            is Result.Failure -> showMessage(when (it.e) {
                is ConnectException -> R.string.msg_no_internet
                is SocketTimeoutException -> R.string.msg_no_internet
                is TimeoutException -> R.string.msg_no_internet
                is UnknownHostException -> R.string.err_server_host
                else -> R.string.err_empty_data
            })
            is Result.Success -> {
                // Each successful dashboard result also starts a teacher-votes fetch, which is
                // delivered to progressReportObserver. When offline only a toast appears, and the
                // menus below are still rendered.
                if (ViewUtils2.isOnline(activity!!)) mViewModel.dashboardDataSource.fetchTeacherVotes(mViewModel.versionCode.toString(),
                    mViewModel.disposables)
                else ViewUtils2.showToast(this@DashboardFragment2, R.string.err_no_internet)
                if (it.data!!.first.isNotEmpty()) {
                    // Banner image and description are taken from the first menu entry only.
                    val bannerImgURL = it.data!!.first.first().bannerImgURL
                    val bannerDesc = it.data!!.first.first().bannerDesc
                    val isEmptyURL = bannerImgURL.isNullOrEmpty()

                    // The banner view is hidden before the load starts. The load goes through
                    // ImageLoadListener with the view and the description, uses a placeholder, and
                    // is resized to the screen width by the _45sdp dimension.
                    if (!isEmptyURL) {
                        (requireView().findViewById<ImageView>(R.id.imgBanner)).hide()
                        val screenWidth = context!!.getScreenWidth()
                        val screenHeight = context!!.dimenPx(R.dimen._45sdp)
                        GlideApp.with(this).asDrawable().load(bannerImgURL)
                            .placeholder(R.drawable.img_banner_placeholder)
                            .listener(ImageLoadListener(requireView().findViewById<ImageView>(R.id.imgBanner), bannerDesc))
                            .override(screenWidth, screenHeight)
                            .into(requireView().findViewById<ImageView>(R.id.imgBanner))
                    } else {
                        (requireView().findViewById<ImageView>(R.id.imgBanner)).hide()
                    }

                    requireView().findViewById<RecyclerView>(R.id.dashboardMenuList).show()
                    requireView().findViewById<TextView>(R.id.dashboardMessage).hide()
                    // For one stored student id, the named tile is removed and the list is used as
                    // is. The keyword filter, locking and registration-date storage below are all
                    // skipped.
                    if (ProfilePrefs.getStudentId(activity!!).toString() == "117") {
                        val list = it.data!!.first.filter { it.name != "Choose Your Angrez Dost" }
                        adapter.setItems(list)
                    } else {
                        // The registration date is copied from the first menu entry, but only when
                        // it is non-empty.
                        if (!it.data!!.first[0].userRegistration.isNullOrEmpty()) {
                            ProfilePrefs.setRegistrationDate(
                                activity!!, it.data!!.first[0].userRegistration!!)
                        }
                        var list = mutableListOf<Menu2>()
                        for (menu in it.data!!.first) {
                            // Any tile whose name contains one of these words, compared
                            // case-insensitively, is left out entirely.
                            if (!menu.name.contains("course", true) && !menu.name.contains(
                                    "chat", true) && !menu.name.contains(
                                    "syllabus", true) && !menu.name.contains(
                                    "grammar", true) && !menu.name.contains(
                                    "young ruskin bond contest", true) && !menu.name.contains(
                                    "myCommunication", true)) {
                                // For role S1 with MYLIVECLASS enabled, the same instance is added
                                // here and again below; the toSet step keeps one copy. With the
                                // product disabled, it is added only once below.
                                if (hasRole(activity!!, "S1")) {
                                    if (ProductCode.MYLIVECLASS.isEnabled(activity!!)) {
                                        list.add(menu)
                                    }
                                } else if (!ProductCode.MYLIVECLASS.isEnabled(activity!!)
                                    && menu.name.contains("myLive Classroom", true)
                                ) {
                                    menu.isLocked = true
                                }
                                list.add(menu)
                            }
                        }
                        // drop duplicate entries, keeping their order
                        list = list.toSet().toMutableList()
                        adapter.setItems(list)
                    }
                } else {
                    // An empty menu list hides the grid and shows the empty-data message with an
                    // icon.
                    showMessageWithIcon(R.string.err_empty_data, R.drawable.ic_activity_white_24dp)
                }
                // The pair's second value is saved to the "preference::profile" store, but only
                // when non-empty. Inside the let, `it` still refers to the result because the
                // lambda parameter is named currentActivity.
                if (it.data!!.second.isNotEmpty()) activity?.let { currentActivity ->
                    ViewUtils2.setPreference(currentActivity,
                        "preference::profile",
                        "prefKeyRefferal",
                        it.data!!.second)
                }
            }
        }
    }
    /**
     * Starts as "" and is overwritten by each successful votes result; read by the tile click
     * callback.
     */
    private var votedFor: String = ""
    /**
     * Progress shows a toast only when loading starts. Success copies attributes.votedFor into the
     * fragment field.
     */
    private val progressReportObserver = Observer<Result<ResponseBody>> {
        when (it) {
            is Result.Progress -> if (it.loading) ViewUtils2.showToastText(
                this, "Fetching activity progress report")
            is Result.Failure -> showMessage(when (it.e) {
                is ConnectException -> R.string.msg_no_internet
                is SocketTimeoutException -> R.string.msg_no_internet
                is TimeoutException -> R.string.msg_no_internet
                is UnknownHostException -> R.string.err_server_host
                else -> R.string.err_activity_progress_report
            })
            is Result.Success -> it.data!!.run {
                attributes.run {
                    this@DashboardFragment2.votedFor = this.votedFor
                }
            }
        }
    }

    /**
     * Replaces the grid with the message view: hides the list, then sets the icon drawable and the
     * text on the message TextView.
     */
    fun showMessageWithIcon(@StringRes messageRes: Int, @DrawableRes iconRes: Int) {
        requireView().findViewById<RecyclerView>(R.id.dashboardMenuList).hide()
        requireView().findViewById<TextView>(R.id.dashboardMessage).show()
        ViewUtils2.setDrawableRes(requireView().findViewById<TextView>(R.id.dashboardMessage), iconRes)
        requireView().findViewById<TextView>(R.id.dashboardMessage).text = ViewUtils2.getText(this, messageRes)
    }

    /**
     * Observing with viewLifecycleOwner removes the observers when the view is destroyed. Because
     * LiveData delivers its latest value to a new observer, a recreated view gets its grid rebuilt
     * from the last result.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.dashboardMenuOutcome.observe(this.viewLifecycleOwner, menusObserver)
        mViewModel.teacherVotingOutcome.observe(this.viewLifecycleOwner, progressReportObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Looks the adapter up on the RecyclerView on each access, so it needs a live view and the
     * adapter set in onViewCreated; otherwise requireView or the cast throws.
     */
    val adapter: DashboardAdapter
        get() = requireView().findViewById<RecyclerView>(R.id.dashboardMenuList).adapter as DashboardAdapter

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Holds the menu list, which starts as an empty ArrayList. Because itemClick is the last
     * parameter, callers can pass it as a trailing lambda.
     */
    class DashboardAdapter(
        private val imageRequest: AppRequestManager,
        private val sizeProvider: ViewPreloadSizeProvider<Menu2>,
        private val menus: ArrayList<Menu2> = ArrayList(),
        private val itemClick: (Menu2) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PreloadModelProvider<Menu2> {

        /**
         * Replaces the whole list and redraws every row; there is no item-level diff.
         */
        fun setItems(newItems: List<Menu2>) {
            menus.clear()
            menus.addAll(newItems)
            notifyDataSetChanged()
        }

        override fun getItemCount() = menus.size

        /**
         * Each new holder's icon view is handed to the size provider, so the preloader sizes its
         * requests from an icon view created here.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DashboardViewHolder(ViewUtils2.inflate(parent, R.layout.item_dashboard), itemClick).also {
            sizeProvider.setView(it.itemView.findViewById(R.id.menuIcon))
        }

        /**
         * The icon comes from the first name match in the when order, and all string matches are
         * case-insensitive. Order matters: "My Assignment Report" matches "Assignment Report"
         * before "assignment" and gets assignmentreport. The attendance entry needs a non-breaking
         * space, so "Attendance Report" with a plain space falls through to img_attendance.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as DashboardAdapter.DashboardViewHolder).run {
                val menu = menus[position]
                itemView.findViewById<ImageView>(R.id.menuIcon).run {
                    when {
                        menu.name.contains("syllabus", true) -> R.drawable.img_syllabus
                        menu.name.contains("exam", true) -> R.drawable.img_exam
                        menu.name.contains("Academic Report", true) -> R.drawable.academicreport
                        menu.name.contains("Assignment Report", true) -> R.drawable.assignmentreport
                        menu.name.contains("Attendance \u00a0Report", true) -> R.drawable.attendancereport
                        menu.name.contains("mycontest", true) -> R.drawable.img_contest
                        menu.name.contains("worksheet", true) -> R.drawable.img_worksheet
                        menu.name.contains("assignment", true) -> R.drawable.assignment
                        menu.name.contains("writing", true) -> R.drawable.img_writing
                        menu.name.contains("inbox", true) || menu.name.contains("Communication", true) -> {
                            R.drawable.communication
                        }
                        menu.name.contains("mycom", true) -> R.drawable.img_communication
                        menu.name.contains("grammar", true) -> R.drawable.img_grammar_dashboard
                        menu.name.contains("Manager", true) -> R.drawable.img_class_manager
                        menu.name.contains("calendar", true) -> R.drawable.img_calendar
                        menu.name.contains("attendance", true) -> R.drawable.img_attendance
                        menu.name.contains("choose", true) -> R.drawable.avatar_icon
                        menu.name.contains("Teacher", true) -> R.drawable.vote
                        menu.name.contains("Notify", true) -> R.drawable.mail
                        menu.name.contains("Report Analysis", true) -> R.drawable.report
                        menu.name == "Young Ruskin Bond" -> R.drawable.rbcontest
                        menu.name.contains("Class Test", true) -> R.drawable.taketest
                        menu.name.contains("Class Test Report", true) -> R.drawable.report
                        menu.name.contains("Admission", true) -> R.drawable.admission
                        menu.name.contains("fees", true) -> R.drawable.fee
                        menu.name.contains("angrez", true) -> R.drawable.avatar_icon
                        menu.name.contains("games", true) -> R.drawable.img_game
                        menu.name.contains("myLibrary", true) -> R.drawable.ruskingallery
                        menu.name.contains("myLive Classroom", true) -> R.drawable.garrilor
                        // Two tiles are matched by exact name; any name that matches nothing gets
                        // resource 0, so no icon is shown.
                        menu.name == "Young Ruskin Bond Contest Result" -> R.drawable.bond
                        else -> 0
                    }.run {
                        setImageResource(this)
                    }
                }
                // Both the new tag and the lock are shown or hidden explicitly on every bind,
                // because reused holders keep the visibility left by their previous item.
                if(menu.name.contains("mylibrary", true)
                    ||menu.name.contains("mylive classroom", true)) {
                    itemView.findViewById<ImageView>(R.id.imgnewtag).show()
                }
                else itemView.findViewById<ImageView>(R.id.imgnewtag).hide()
                if (menu.isLocked){
                    itemView.findViewById<ImageView>(R.id.imgLevelLock).show()
                }
                else itemView.findViewById<ImageView>(R.id.imgLevelLock).hide()
                // Worksheet tiles get one of two labels depending on the stored primary contact
                // number. Tiles with "teacher" in the name get a fixed label, and all others show
                // the menu name.
                when {
                    menu.name.contains("worksheet", true) -> {
                        if (ProfilePrefs.getPrimaryContactNumber(itemView.context) == "5550100100"
                        ) {
                            itemView.findViewById<TextView>(R.id.menuName).text =
                                "Worksheet"
                        } else {
                            itemView.findViewById<TextView>(R.id.menuName).text =
                                "Worksheet\n(Coming Soon)"
                        }
                    }
                    menu.name.contains("teacher", true) -> itemView.findViewById<TextView>(R.id.menuName).text = "Thank You Teacher"
                    else -> itemView.findViewById<TextView>(R.id.menuName).text = menu.name
                }
                // The listener is set again on every bind, so a reused row reports the menu it
                // currently shows.
                itemView.setOnClickListener { itemClick.invoke(menu) }
            }
        }


        /**
         * Gives the preloader exactly the item at the position, or nothing when the list is empty.
         */
        override fun getPreloadItems(position: Int): MutableList<Menu2> {
            return if (menus.isEmpty()) {
                Collections.emptyList()
            } else {
                Collections.singletonList(menus[position])
            }
        }

        /**
         * Preloads each item's imagePath with DiskCacheStrategy.ALL, so Glide caches both the
         * original and the transformed image on disk.
         */
        override fun getPreloadRequestBuilder(item: Menu2): RequestBuilder<*> {
            return this.imageRequest.load(item.imagePath).diskCacheStrategy(DiskCacheStrategy.ALL)
        }

        class DashboardViewHolder(v: View, val itemClick: (Menu2) -> Unit) : RecyclerView.ViewHolder(v)
    }

    /**
     * Implemented by the host activity, as enforced in onAttach; votedFor is "" until a votes
     * result has arrived.
     */
    interface OnDashboardMenuSelectedListener {
        fun onMenuSelected(menu: Menu2, votedFor: String)
    }
}
