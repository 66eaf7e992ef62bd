/*
 * Runs the main dashboard screen: a navigation drawer, a bottom bar that swaps fragments in
 * dashboard_container, and a dispatcher that sends each dashboard tile to another screen by
 * matching its name, with many tiles gated behind a subscription check or a coupon dialog.
 * Requests go through DashboardViewModel's data sources, and their results come back through
 * LiveData observers for the word of the day, user updates, gratitude counts and coupon checks,
 * which show progress, toasts or new screens. Board and class selection runs through the
 * ProfileView callbacks and ends in setBoardAndClass, whose result the mode field routes. Local
 * broadcasts toggle the notification badge and, while the activity is stopped, start lock task
 * mode or relaunch the dashboard to end it. initView also counts launches to decide when to open
 * the rating dialog chain.
 */
package com.brasaren.vpsjangipur.ui.dashboard

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.Menu
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import app.result.Result
import com.brasaren.communicationlib.ui.assistant.AssistantActivity
import com.brasaren.vpsjangipur.R
import app.base.ProcessingActivity
import com.brasaren.vpsjangipur.ui.attendance.AttendanceActivity
import com.brasaren.vpsjangipur.ui.calendar.CalendarActivity
import com.brasaren.vpsjangipur.ui.child.AllChildActivity
import com.brasaren.vpsjangipur.ui.classmanagement.student.StudentManagementActivity
import com.brasaren.vpsjangipur.ui.classtest.StudentClassTestActivity
import com.brasaren.vpsjangipur.ui.classtest.TeacherClassTestActivity
import com.brasaren.vpsjangipur.ui.common.contest.ContestFragment
import app.contest.api.Coupon
import com.brasaren.vpsjangipur.ui.communication.CommunicationDashboardActivity
import com.brasaren.vpsjangipur.ui.communication.MailTypesActivity
import com.brasaren.vpsjangipur.ui.contest.myContest.MyContestDashboardActivity
import com.brasaren.vpsjangipur.ui.contest.request.WorkshopRequestActivity
import com.brasaren.vpsjangipur.ui.contest.young_ruskin.YoungRuskinBondActivity
import com.brasaren.vpsjangipur.ui.contest.young_ruskin.result.YRBLeaderBoardActivity
import app.subscription.CouponDialogFragment
import app.subscription.SubscriptionManager.ProductCode
import com.brasaren.vpsjangipur.ui.curriculum.ui.CurriculumDashboardActivity
import com.brasaren.vpsjangipur.ui.curriculum.ui.GrammarWritingActivity
import app.wod.Wod
import app.data.download.ContentItem
import app.data.download.DownloadFragment
import com.brasaren.vpsjangipur.ui.gartavio.MyGartaVio
import com.brasaren.vpsjangipur.ui.torlenia.TorleNiaActivity
import app.auth.Institute
import com.brasaren.vpsjangipur.ui.kidssecure.RestrictionAppActivity
import com.brasaren.vpsjangipur.ui.garrilor.GarriLorActivity
import app.dashboard.DashboardFragment2
import app.dashboard2.DashboardViewModel
import app.dashboard2.Menu2
import app.model.vote.VoteResponse
import com.brasaren.vpsjangipur.ui.manage.addparent.AddGuardianActivity
import com.brasaren.vpsjangipur.ui.mylibrary.LibraryDashboardActivity
import com.brasaren.vpsjangipur.ui.newadmission.AllNewAdmissionStudentActivity
import com.brasaren.vpsjangipur.ui.fees.FeesTransactionActivity
import com.brasaren.vpsjangipur.ui.newassignement.student.StudentAssignmentActivity
import com.brasaren.vpsjangipur.ui.newassignement.teacher.TeacherAssignmentActivity
import com.brasaren.vpsjangipur.ui.notification.NotificationActivity
import com.brasaren.vpsjangipur.ui.orderhistory.OrderHistoryActivity
import app.account.ProfilePrefs
import app.account.SessionPrefs
import app.account.User
import app.profileimage.receiver.ProfileImageReceiver
import com.brasaren.vpsjangipur.ui.profile.qr.UserQRCodeActivity
import com.brasaren.vpsjangipur.ui.profile.services.ProfileImageUpdateService
import com.brasaren.vpsjangipur.ui.profile.ui.ProfileActivity
import app.rating.AppRatingDialog
import app.rating.HigherRatingDialog
import app.rating.LowerRatingDialog
import app.rating.RatingCallback
import com.brasaren.vpsjangipur.ui.referral.ReferralCodeActivity
import com.brasaren.vpsjangipur.ui.register.WebRedirectActivity
import com.brasaren.vpsjangipur.ui.register.otp.AddNewStudentNumberValidate
import com.brasaren.vpsjangipur.ui.register.referral.ReferralActivity
import app.ui.register.select.ProfileView
import app.ui.register.select.showBoardOptions
import app.ui.register.select.showClassOptions
import com.brasaren.vpsjangipur.ui.report_analysis.ReportAnalysisActivity
import com.brasaren.vpsjangipur.ui.subscription.SubscriptionPlanActivity
import com.brasaren.vpsjangipur.ui.teachercommunication.TeacherCommunicationActivity
import com.brasaren.vpsjangipur.ui.viewer.MediaActivity
import com.brasaren.vpsjangipur.ui.voting.ChooseMyFriendActivity
import com.brasaren.vpsjangipur.ui.voting.teacher.VoteTeacherActivity
import app.model.plain.WalletFragment
import com.brasaren.vpsjangipur.ui.whatsnew.WhatsNewActivity
import com.brasaren.vpsjangipur.ui.wod.WodActivity
import com.brasaren.vpsjangipur.ui.wod.WodDialogActivity
import com.brasaren.vpsjangipur.ui.worksheet.WorksheetActivity
import app.util.WebPageType
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import app.request.GlideApp
import app.util.dimenPx

import kotlinx.android.synthetic.main.activity_dashboard.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeoutException

import app.util.ViewUtils2

/**
 * Acts as the callback target for the dashboard and download fragments, the profile image upload
 * service, the three rating dialogs, the board and class pickers and the coupon dialog, so most of
 * its public methods are entered from those components rather than from its own code.
 */
class DashboardActivity : ProcessingActivity<DashboardViewModel>(),
    DashboardFragment2.OnDashboardMenuSelectedListener,
    DownloadFragment.OnContentSelectedListener,
    ProfileImageUpdateService.ImageUploadListener,
    LowerRatingDialog.Callback,
    HigherRatingDialog.Callback,
    AppRatingDialog.Callback,
    ProfileView,
    CouponDialogFragment.Callback {


    /**
     * Session preferences, read in initView for the date on which the word of the day was last
     * shown.
     */
    private val mSessionManager by lazy {
        SessionPrefs(this)
    }

    /**
     * Alias of the activity itself, exposed as a plain Context.
     */
    val context: Context = this

    /**
     * Profile preferences: the source of the drawer header text and avatar URL, and where a
     * successful user update stores the board and class.
     */
    private val mProfileManager by lazy {
        ProfilePrefs(this)
    }

    /**
     * Looked up lazily because the layout only exists after the base activity has set its content
     * view, so the drawer must not be touched before then.
     */
    private val mDrawerLayout by lazy {
        findViewById<DrawerLayout>(R.id.drawer_layout)
    }

    /**
     * The drawer's NavigationView; header view 0 holds the user info text, the avatar and the
     * click target that opens the profile screen.
     */
    private val mNavigationView by lazy {
        findViewById<NavigationView>(R.id.dashboard_nav_view)
    }

    /**
     * Created in initView and reused for every coupon prompt; couponObserver checks isAdded on
     * this one instance to know whether a coupon result belongs to this screen.
     */
    private lateinit var mCouponDialog: CouponDialogFragment

    /**
     * Stays null until initView registers the receiver, so onDestroy only unregisters it when it
     * was actually created.
     */
    private var mProfileImageReceiver: ProfileImageReceiver? = null

    /**
     * Reacts only to a successful word-of-the-day fetch by opening WodDialogActivity; Progress and
     * Failure are ignored, and any exception thrown while starting the dialog is logged through
     * Timber rather than crashing the dashboard.
     */
    private val dashboardObserver = Observer<Result<Wod>> { result ->
        if (result is Result.Success) {
            try {
                startActivity(WodDialogActivity.createIntent(this, result.data))
            } catch (e: Exception) {
                timber.log.Timber.e(e)
            }
        }
    }

    /**
     * Receives the result of updateUser, which setBoardAndClass starts after the board and class
     * pickers finish.
     */
    private val notificationObserver = Observer<Result<User>> { result ->
        when (result) {
            is Result.Success -> {
                // The returned school data is saved first so that the screen opened next reads the
                // newly chosen board and class.
                mProfileManager.userBoard = result.data!!.school.board
                mProfileManager.className = result.data!!.school.whichClass
                // mode was set by the tile that started the picker: the worksheet tile sets 1 and
                // the teacher or admin syllabus path resets it to 0.
                if (mode == 1) {
                    startActivity<WorksheetActivity>()
                } else {
                    startActivity(CurriculumDashboardActivity.newIntent(this))
                }
            }

            is Result.Progress -> this.isProcessing(result.loading)

            is Result.Failure -> {
                // Timeouts and refused connections count as no internet, an unknown host gets its
                // own message, and every other error falls back to the generic update-failed text;
                // the other two observers below use the same mapping.
                when (result.e) {
                    is ConnectException, is SocketTimeoutException, is TimeoutException ->
                        showMessage(R.string.msg_no_internet)
                    is UnknownHostException -> showMessage(R.string.err_server_host)
                    else -> showMessage(R.string.err_update_teacher_school_detail)
                }
            }
        }
    }

    /**
     * Observes the gratitude fetch started in initView; Progress toggles the activity spinner and
     * Failure maps the exception to a message exactly as notificationObserver does.
     */
    private val userObserver = Observer<Result<VoteResponse>> { result ->
        when (result) {
            is Result.Success -> {
               val count = result.data!!.attributes.voteCount
                count?.toString()
            }

            is Result.Progress -> this.isProcessing(result.loading)

            is Result.Failure -> {
                when (result.e) {
                    is ConnectException, is SocketTimeoutException, is TimeoutException ->
                        showMessage(R.string.msg_no_internet)
                    is UnknownHostException -> showMessage(R.string.err_server_host)
                    else -> showMessage(R.string.err_update_teacher_school_detail)
                }
            }
        }
    }

    /**
     * Product code sent with the next coupon check; the myLibrary and myLive Classroom tiles set
     * it before the coupon dialog can appear, and it starts out empty.
     */
    private var productCode = ""

    /**
     * Progress drives the dialog's own spinner rather than the activity's, so the user sees the
     * check happening inside the open dialog.
     */
    private val couponObserver = Observer<Result<String>> { result ->
        // the coupon stream is shared: a coupon applied on another screen is that screen's
        if (!mCouponDialog.isAdded) return@Observer
        when (result) {
            is Result.Progress -> mCouponDialog.isProcessing(result.loading)
            is Result.Failure -> {
                val err = result.e
                when (err) {
                    is ConnectException, is SocketTimeoutException, is TimeoutException ->
                        showMessage(R.string.msg_no_internet)
                    is UnknownHostException -> showMessage(R.string.err_server_host)
                    else -> showMessage(R.string.err_update_teacher_school_detail)
                }
            }
            is Result.Success -> {
                mCouponDialog.dismiss()
                fun showInvalidCouponError() = showMessage(R.string.err_invalid_coupon)
                // The server answers with one of three status words; any other value is treated
                // like a failed update.
                when (result.data) {
                    "valid" -> {
                        Toast.makeText(this, "Coupon code verified. You are now subscribed.", Toast.LENGTH_SHORT).show()

                        // mark the subscription state to be refreshed
                        ViewUtils2.getRefreshState(this).subscription().setNeedsRefresh(true)
                        // Replacing the dashboard fragment with a fresh instance rebuilds the
                        // tiles, so content the coupon just unlocked appears without restarting
                        // the screen.
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.dashboard_container,DashboardFragment2())
                            .commit()
                        mCouponDialog.dismiss()
                    }
                    "invalid" -> showInvalidCouponError()
                    "used" -> showMessage(R.string.err_used_coupon)
                    else -> showMessage(R.string.err_update_teacher_school_detail)
                }
            }
        }
    }

    /**
     * Registered in onCreate and unregistered only in onDestroy, so the notification badge state
     * stays current even while the activity is in the background.
     */
    private val statusReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context, intent: Intent) {
            // Get extra data included in the Intent
            val message = intent.getStringExtra("message")

            // Only the exact string "1" turns the flag on; a missing extra or any other value
            // stores "0".
            if (message == "1") {
                ProfilePrefs.setAppNotification(contxt, "1")
                hotlistState = 1

            } else {
                ProfilePrefs.setAppNotification(contxt, "0")
                hotlistState = 0
            }
            // Forces onCreateOptionsMenu to run again, which re-reads the stored notification flag
            // and shows or hides the badge.
            invalidateOptionsMenu()
        }
    }

    /**
     * Each tab replaces whatever fragment is in dashboard_container; tapping the tab that is
     * already selected skips the transaction, so the current fragment and its state are kept.
     */
    private val bottomNavigationListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        if (item.itemId != dashboardBottomNav.selectedItemId) {
            when (item.itemId) {
                R.id.bottom_nav_activities -> openDashboardFragment()
                R.id.bottom_nav_contest -> supportFragmentManager.beginTransaction()
                    .replace(R.id.dashboard_container, ContestFragment())
                    .commit()
                R.id.bottom_nav_download -> supportFragmentManager.beginTransaction()
                    .replace(R.id.dashboard_container, DownloadFragment())
                    .commit()
                R.id.bottom_nav_wallet -> supportFragmentManager.beginTransaction()
                    .replace(R.id.dashboard_container, WalletFragment())
                    .commit()
            }
        }
        // Returning true lets the bottom bar mark the tapped item as selected, including when it
        // was already selected.
        true
    }

    /**
     * Drawer actions that open other screens or dialogs; ids with no branch do nothing except
     * close the drawer.
     */
    private val navigationItemListener = NavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.addChild -> startActivity<AddNewStudentNumberValidate>()
            R.id.nav_Kidssecure -> startActivity<RestrictionAppActivity>()
            R.id.addParent -> startActivity<AddGuardianActivity>()
            R.id.add_to_institution -> startActivity<AddNewStudentNumberValidate>()
            R.id.nav_contact_us -> startActivity(WebRedirectActivity.createIntent(this, WebPageType.CONTACT_US))
            R.id.nav_orderlist -> startActivity(intentFor<OrderHistoryActivity>("view_type" to "order_history"))
            R.id.nav_privacy -> startActivity(WebRedirectActivity.createIntent(this, WebPageType.PRIVACY_POLICY))
            R.id.nav_qrcode -> startActivity<UserQRCodeActivity>()
            // Opens the fixed URI with whichever app handles ACTION_VIEW for it; if no app can
            // take the intent, the ActivityNotFoundException is caught and a toast is shown
            // instead of crashing.
            R.id.nav_query -> {
                try {
                    val uri = Uri.parse("https://api.whatsapp.com/send?phone=+910000000000&text=")
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, R.string.err_no_whatsapp, Toast.LENGTH_SHORT).show()
                }
            }
            // Opens the same first rating dialog that the launch counter in initView can trigger,
            // using the same tag.
            R.id.nav_rate -> ViewUtils2.showDialog(AppRatingDialog(), this, AppRatingDialog.TAG)
            R.id.nav_redeem -> startActivity<ReferralActivity>()
            R.id.nav_share -> startActivity<ReferralCodeActivity>()
            R.id.nav_subscriptionlist -> startActivity(intentFor<OrderHistoryActivity>("view_type" to "subscriptions"))
            R.id.nav_tou -> startActivity(WebRedirectActivity.createIntent(this, WebPageType.TOU))
            R.id.nav_what_new -> startActivity<WhatsNewActivity>()
            R.id.nav_wod -> startActivity<WodActivity>()
        }
        // Runs after every branch, including unmatched ids, so the drawer always closes once an
        // item is picked.
        mDrawerLayout.closeDrawer(GravityCompat.START)
        true
    }

    /**
     * Only receives broadcasts while the activity is stopped, because onStop registers it and
     * onStart unregisters it.
     */
    private val restartReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val mStartActivity = Intent(applicationContext, DashboardActivity::class.java)
            // FLAG_ACTIVITY_CLEAR_TOP removes any screens stacked above an existing dashboard, so
            // the relaunched dashboard ends up on top.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The false value under the class-name key is what onCreate checks to call
            // stopLockTask; a normal launch lacks the extra and gets the default of true.
            mStartActivity.putExtra(DashboardActivity::class.java.name, false)
            startActivity(mStartActivity)
        }
    }

    /**
     * Like restartReceiver, this is live only between onStop and the next onStart; it shares the
     * "custom-event-name" action with statusReceiver, so one such broadcast sent while the
     * activity is stopped both updates the badge and enters lock task mode.
     */
    private val dashboardReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            startLockTask()
        }
    }

    // 1 opens the worksheets once the class is saved, anything else the curriculum
    private var mode = 0

    /**
     * A menu resource of 0 leaves the options menu to onCreateOptionsMenu below.
     */
    override fun getLayout() = R.layout.activity_dashboard
    override fun getMenuRes() = 0

    /**
     * Back first closes an open drawer; only when the drawer is already closed does it fall
     * through to the normal back handling.
     */
    override fun onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Forwarded so the drawer toggle icon stays in sync after rotation or other configuration
     * changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mDrawerToggle.onConfigurationChanged(newConfig)
    }

    /**
     * statusReceiver is registered here rather than in onStart so that it spans the whole lifetime
     * up to onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // restarted by restartReceiver: the kids lock ends
        if (!intent.getBooleanExtra(DashboardActivity::class.java.name, true)) stopLockTask()
        LocalBroadcastManager.getInstance(this).registerReceiver(
            statusReceiver, IntentFilter("custom-event-name")
        )
    }

    /**
     * Rebuilt on every invalidateOptionsMenu call; the badge inside the notification action view
     * is shown only when the stored notification flag equals "1", with "0" as the default when
     * nothing is stored.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_menu_dashboard, menu)
        notificationLayout = menu?.findItem(R.id.action_notification)?.actionView as RelativeLayout

        // The notification section
        if (ViewUtils2.getPreference(
                applicationContext,
                "preference::profile",
                "prefKeyUserAppNotification",
                "0"
            ) == "1") {

            notificationLayout?.findViewById<TextView>(R.id.hotlist_hot)?.let { ViewUtils2.show(it) }
        } else {
            notificationLayout?.findViewById<TextView>(R.id.hotlist_hot)?.let { ViewUtils2.hide(it) }
        }

        // Tapping anywhere on the custom action layout opens the notification list.
        notificationLayout?.findViewById<RelativeLayout>(R.id.rl_notification)?.setOnClickListener {
            val intent = Intent(this@DashboardActivity, NotificationActivity::class.java)
            startActivity(intent)
        }

        return true
    }

    /**
     * All receivers are unregistered here, including the two that may already have been removed in
     * onStart.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dashboardReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(restartReceiver)
        mProfileImageReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        super.onDestroy()
        // Clearing the shared refresh state after the activity is gone drops any pending refresh
        // flags, so the next dashboard starts without stale ones.
        ViewUtils2.getRefreshState(this).clear()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * When another screen has flagged the profile as changed, the flag is cleared first and the
     * header name and avatar are reloaded from the stored profile; the empty message means no
     * snackbar is shown.
     */
    override fun onStart() {
        super.onStart()
        if (ViewUtils2.getRefreshState(this).profile().needsRefresh()) {
            // Update some values
            ViewUtils2.getRefreshState(this).profile().setNeedsRefresh(false)
            updateUserInfo()
            onUploadSuccess(mProfileManager.imageUrl, "")
        }

        // Once the dashboard is visible again, the lock and restart broadcasts are ignored until
        // the next onStop.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dashboardReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(restartReceiver)


    }

    /**
     * From here until the next onStart, a "custom-event-name" broadcast starts lock task mode and
     * a "custom-event-stop" broadcast relaunches the dashboard.
     */
    override fun onStop() {
        super.onStop() // Always call the superclass method first

        LocalBroadcastManager.getInstance(this).registerReceiver(
            dashboardReceiver,
            IntentFilter("custom-event-name")
        )
        LocalBroadcastManager.getInstance(this).registerReceiver(
            restartReceiver,
            IntentFilter("custom-event-stop")
        )
    }

    /**
     * Every string-resource message on this screen, including those from the three observers, ends
     * up as a short toast.
     */
    override fun showMessage(@StringRes message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows or hides the activity-wide progress view; coupon checks use the dialog's spinner
     * instead.
     */
    override fun isProcessing(processing: Boolean) {
        if (processing) {
            ViewUtils2.show(dashboardActProgress)
        } else {
            ViewUtils2.hide(dashboardActProgress)
        }
    }

    /**
     * Assigned in initView and also used by onConfigurationChanged.
     */
    private lateinit var mDrawerToggle: ActionBarDrawerToggle

    /**
     * Wires the view model's LiveData to the observers, sets up the drawer and bottom bar, starts
     * the dashboard fetches, registers the profile image receiver, fills the drawer header and
     * then runs the rating prompt counter.
     */
    override fun initView(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
        viewModel.wodOutcome.observe(this, dashboardObserver)
        viewModel.userOutcome.observe(this, notificationObserver)
        viewModel.noOfGratitudeOutcome.observe(this, userObserver)
        // Removing couponObserver before observing it again guarantees that it is registered only
        // once on this LiveData, even when initView runs more than once.
        viewModel.couponCodeOutcome.let { liveData ->
            liveData.removeObserver(couponObserver)
            liveData.observe(this, couponObserver)
        }

        // The dialog must exist before any tile or coupon result touches it, and both
        // couponObserver and the myLibrary and myLive branches rely on this instance.
        mCouponDialog = CouponDialogFragment()
        mDrawerToggle = ActionBarDrawerToggle(
            this,
            mDrawerLayout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        mDrawerLayout.addDrawerListener(mDrawerToggle)

        // syncState after the toggle is added sets the toolbar icon to match the drawer's current
        // open or closed state.
        mDrawerToggle.syncState()
        dashboardBottomNav.setOnNavigationItemSelectedListener(bottomNavigationListener)
        val  navigationView = mNavigationView

        // Both the add-parent and add-to-institution entries are visible only when the stored role
        // is exactly "S1"; every other role, including a missing one, hides them.
        val addParentMenuItem = navigationView.menu.findItem(R.id.addParent)
        addParentMenuItem.isVisible =
            ProfilePrefs.getUserRole(this) == "S1"
        val addInstituteMenuItem = navigationView.menu.findItem(R.id.add_to_institution)
        addInstituteMenuItem.isVisible =
            ProfilePrefs.getUserRole(this) == "S1"
        navigationView.setNavigationItemSelectedListener(navigationItemListener)


        // When the activity is recreated, the fragment manager restores the previous fragment, so
        // a new dashboard fragment is added only on a first start.
        if (savedInstanceState == null) {
            openDashboardFragment()
        }
        // Both dates use the "dd-MM-yyyy" text form and are compared as strings, so the word of
        // the day is requested at most once per calendar day for as long as the stored date is
        // kept current; an empty stored value always differs and triggers the fetch.
        val today = ViewUtils2.formatDate(Date(), "dd-MM-yyyy")
        val lastWodShownDate =
            ViewUtils2.getPreference(mSessionManager, "prefs::session",
                "prefKeyWodLastShownDate", "")
        // An exception from starting the fetch is swallowed, so a failure here never stops the
        // rest of initView.
        try {
            if (today != lastWodShownDate) viewModel.dashboardDataSource.fetchWordOfTheDay(today, viewModel.disposables)
        } catch (e: Exception) {
        }

        // Listens for the local "BROADCAST_UPDATE_PROFILE_IMAGE" action with this activity as its
        // listener; it is kept in mProfileImageReceiver so onDestroy can unregister it.
        val profileImageReceiver = ProfileImageReceiver(this)
        mProfileImageReceiver = profileImageReceiver
        val intentFilter = IntentFilter("com.brasaren.vpsjangipur:BROADCAST_UPDATE_PROFILE_IMAGE")
        LocalBroadcastManager.getInstance(this).registerReceiver(profileImageReceiver, intentFilter)

        // Fills the drawer header from the stored profile at startup; passing an empty message
        // reloads the stored avatar without showing a snackbar.
        updateUserInfo()
        onUploadSuccess(mProfileManager.imageUrl, "")

        navigationView.getHeaderView(0).setOnClickListener {
            val intent = Intent(this, ProfileActivity::class.java)
            startActivity(intent)
        }



        // Fetch Dashboard data
        if (ViewUtils2.isOnline(this)) {
            // The app version code is sent as text with the teacher vote request; each fetch
            // checks connectivity separately and, when offline, shows its own toast instead of
            // starting.
            viewModel.dashboardDataSource.fetchTeacherVotes(viewModel.versionCode.toString(), viewModel.disposables)
        } else {
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        }

        if (ViewUtils2.isOnline(this)) {
            //fetch menu
            val number = ProfilePrefs.getPrimaryContactNumber(this)
            // The gratitude request goes out for the stored primary contact number, with "0" as
            // its second argument; its result reaches userObserver.
            viewModel.dashboardDataSource.fetchGratitude(number, "0", viewModel.disposables)
        } else {
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        }

        // Get shared preferences to be used for saving user information
        val prefs = getSharedPreferences("prefs_rating", Context.MODE_PRIVATE)
        // Get editor to edit preferences
        val editor = prefs.edit()
        // Obtain package manager for fetching app info
        val pm = packageManager
        // Both start as null and stay null if the package lookup fails, because
        // NameNotFoundException is caught and ignored.
        var applicationInformation: ApplicationInfo? = null
        var packageInfo: PackageInfo? = null
        try {
            applicationInformation = pm.getApplicationInfo(applicationInfo.packageName, 0)
            packageInfo = pm.getPackageInfo(applicationInfo.packageName, 0)
        } catch (ignored: PackageManager.NameNotFoundException) {
        }




                // Get application labels for displaying app name
                val appName = pm.getApplicationLabel(applicationInformation).toString()
                packageInfo!!

                // Get other preferences set in the past
                val doNotShowAgain = prefs.getBoolean("dontshowagain", false)

                // Mechanism for showing the rating prompt after some number of days.
                if (doNotShowAgain == false) {

                    // Defaults
                    var daysUntilPrompt = 2
                    // Default thresholds are 2 days after the first launch or 3 counted launches,
                    // whichever comes first.
                    var launchesUntilPrompt = 3

                    // Check if user has opted for 'remind me later' button
                    val remindMeLater =
                        prefs.getBoolean("remindmelater", false)
                    // After "remind me later" the thresholds become 5 days or 6 launches.
                    if (remindMeLater) {
                        daysUntilPrompt = 5
                        launchesUntilPrompt = 6
                    }

                    // The counter goes up on every run of initView and is written back along with
                    // the first-launch time by editor.apply at the end of this block.
                    var launchCount = prefs.getLong("launch_count", 0)

                    //increment launch counter
                    launchCount++
                    editor.putLong("launch_count", launchCount)

                    // A stored value of 0 means no first launch has been recorded yet, so the
                    // current time is stored once and kept for later runs.
                    var dateFirstLaunch = prefs.getLong("date_firstlaunch", 0)

                    //Get the date, we first launched the app
                    if (dateFirstLaunch == 0L) {
                        dateFirstLaunch = System.currentTimeMillis()
                        editor.putLong("date_firstlaunch", dateFirstLaunch)
                    }
                    // So, when should we show the prompt?

                    // Wait till the user has used the app at least launchesUntilPrompt
                    // number of times.
                    if (launchCount >= launchesUntilPrompt) {
                        // With the defaults, a stored count of 2 becomes 3 on this run, 3 is at
                        // least 3, and the rating dialog opens.
                        showRatingDialog()
                        // Wait at least a daysUntilPrompt number of days after the
                        // first launch.
                    } else if (System.currentTimeMillis() >= dateFirstLaunch + daysUntilPrompt * 24 * 60 * 60 * 1000) {
                        // The day threshold is converted to milliseconds, so 2 days gives
                        // 2*24*60*60*1000 = 172,800,000 ms after the first launch, and 5 days
                        // gives 432,000,000 ms, both within Int range.
                        showRatingDialog()
                    }

                    // The following line, applies all the changes made to 'launch_count'
                    // and 'date_firstlaunch'
                    editor.apply()
                }

    }

    /**
     * Always replaces the container with a new DashboardFragment2 instance; the activities tab and
     * initial start both use this.
     */
    fun openDashboardFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.dashboard_container,DashboardFragment2())
            .commit()
    }


    /**
     * Writes the full name into the drawer header and, for the student role only, appends a second
     * line with the class and student id.
     */
    fun updateUserInfo() {
        val navigationView = mNavigationView
        val userInfo = navigationView.getHeaderView(0).findViewById<TextView>(R.id.userInfo)
        val userInfoLabel = SpannableStringBuilder()
        userInfoLabel.append(mProfileManager.fullName)
        if (mProfileManager.userRole == Institute.Role.STUDENT.id) {
            run {
                val span = RelativeSizeSpan(0.8f)
                // start is taken before the append, so the 0.8 size span covers just the class
                // line: with a 10-character name the span runs from index 10, the newline, to the
                // end of the text.
                val start = userInfoLabel.length
                userInfoLabel.append(
                    "\nClass " + mProfileManager.className + " [" + mProfileManager.studentId + "]"
                )
                userInfoLabel.setSpan(
                    span,
                    start,
                    userInfoLabel.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
       // Assigning the SpannableStringBuilder keeps the smaller size on the class line.
       userInfo.text = userInfoLabel
    }

    /**
     * Opens the downloaded item in MediaActivity, passing it under the "EXTRA_DOWNLOADED_CONTENT"
     * key.
     */
    override fun onContentSelected(media: ContentItem) {
        startActivity<MediaActivity>("com.brasaren.vpsjangipur:EXTRA_DOWNLOADED_CONTENT" to media)
    }

    /**
     * The last step of the board and class pickers: the stored profile is copied into a new User,
     * only the school board and class are replaced, and the whole user is sent for update.
     */
    override fun setBoardAndClass(board: String, whichClass: String) {
        val user = User()
        ViewUtils2.copyProfile(user, mProfileManager)
        val school = user.school
        school.board = board
        school.whichClass = whichClass

        // The result arrives in notificationObserver, which stores the new board and class and
        // opens the worksheets or the curriculum according to mode.
        viewModel.dashboardDataSource.updateUser(user, viewModel.disposables)



    }

    /**
     * The action view from the options menu, kept so its badge can be shown or hidden; it is null
     * until onCreateOptionsMenu runs.
     */
    private var notificationLayout: RelativeLayout? = null

    /**
     * Callback for receiving the url to the updated profile image
     *
     * @param imageUrl URL of the new Image
     * @param message Text describing the update error, if any
     */
    override fun onUploadSuccess(imageUrl: String, message: String) {
        // The URL is stored before loading, so onStart and initView later reload the same avatar
        // from preferences.
        mProfileManager.imageUrl = imageUrl
        val newImageUrl = mProfileManager.imageUrl
        val navigationView = mNavigationView
        val headerView = navigationView.getHeaderView(0)
        val imageView = headerView.findViewById<ImageView>(R.id.avatar)
        // Clearing first cancels any earlier load into this view so an older request cannot
        // overwrite the new image.
        GlideApp.with(imageView).clear(imageView)
        val maxSize =
            imageView.context.dimenPx(R.dimen.iconSmall)
        // The signature uses the current time, which gives each load a new cache key, so a changed
        // image behind the same URL is fetched again rather than taken from the cache; placeholder
        // and error both show the default account icon.
        GlideApp.with(imageView)
            .asDrawable()
            .load(newImageUrl)
            .placeholder(R.drawable.ic_account_circle_white_24dp)
            .error(R.drawable.ic_account_circle_white_24dp)
            .override(maxSize)
            .signature(ObjectKey(System.currentTimeMillis().toString()))
            .apply(RequestOptions().circleCrop())
            .into(imageView)
        // Callers from inside this activity pass an empty message, so the snackbar only appears
        // when the upload service supplies text.
        if ((message.isNotEmpty())) {
            ViewUtils2.showSnackbar(mNavigationView, message)
        }
    }

    /**
     * Upload errors show their text as a snackbar on the drawer, the same way as messages from a
     * successful upload.
     */
    override fun onUploadError(message: String) {
        ViewUtils2.showSnackbar(mNavigationView, message)
    }

    /**
     * Builds a feedback email whose body starts with two blank lines followed by a bracketed block
     * of version and device details; the version numbers are fixed values in this method.
     */
    override fun onWriteReview() {
        // Get device info to later pass to email
        val versionCode = 3
        val versionName = "1.0"
        val manufacturer = Build.MANUFACTURER
        val deviceName = Build.DEVICE
        val model = Build.MODEL
        val product = Build.PRODUCT
        val sdkVersion = Build.VERSION.SDK_INT
        val languageCode = Locale.getDefault().displayLanguage
        val deviceInfo = "\n\n[Version code: $versionCode, Version name: $versionName, " +
                "Manufacturer: $manufacturer, Device: $deviceName, Model: $model, " +
                "Product: $product, SDK: $sdkVersion, Locale: $languageCode]"
        // ACTION_SENDTO with a bare "mailto:" data URI limits the choice of handlers to email
        // apps.
        val intent = Intent(Intent.ACTION_SENDTO)
        val uri = Uri.parse("mailto:")
        intent.data = uri
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback")
        if ((deviceInfo.isNotEmpty())) {
            intent.putExtra(Intent.EXTRA_TEXT, deviceInfo)
        }
        // Starting only when an activity resolves avoids an ActivityNotFoundException on devices
        // that have no email app.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Called from the first rating dialog on a negative answer; opens the low-rating follow-up,
     * tagged with its class name.
     */
    override fun onRatingNegative() {
        val dialog = LowerRatingDialog()
        ViewUtils2.showDialog(dialog, this, dialog.javaClass.simpleName)
    }

    /**
     * Opens the first rating dialog, whose answer later comes back through onRatingPositive or
     * onRatingNegative.
     */
    fun showRatingDialog() {
        ViewUtils2.showDialog(AppRatingDialog(), this, AppRatingDialog.TAG)
    }

    /**
     * Called on a positive answer; opens the high-rating follow-up, tagged with its class name.
     */
    override fun onRatingPositive() {
        val dialog = HigherRatingDialog()
        ViewUtils2.showDialog(dialog, this, dialog.javaClass.simpleName)
    }

    /**
     * Updated by statusReceiver to match the last notification broadcast, 1 or 0.
     */
    private var hotlistState: Int = 0

    /**
     * Picker callback once a board is chosen; it moves on to the class list for that board, which
     * ends in setBoardAndClass.
     */
    override fun showBoard(board: String) {
        showClassOptions(this, this, board)
    }

    override fun onRateStore() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }

    /**
     * Routes a dashboard tile by name, using voteFor only in the teacher-vote branch.
     */
    override fun onMenuSelected(menu: Menu2, voteFor: String) {

        // Branches are tested top to bottom and the first match wins, so the specific names sit
        // above broad ones. For example, "Assignment Report" matches before "assignment", and
        // "Class Test Report" before "Report" and "class Test". The attendance report branch only
        // matches a non-breaking space, so "Attendance Report" typed with a normal space falls
        // through to the plain "attendance" branch and opens AttendanceActivity. A name such as
        // "Fees Transaction" hits the Transaction branch before "fees".
        when {
            (menu.name.contains("syllabus", ignoreCase = true)) -> {
                handleSyllabus(menu)
            }
            (menu.name.contains("worksheet", ignoreCase = true)) -> {
                // mode = 1 tells notificationObserver to open WorksheetActivity once the board and
                // class are saved.
                mode = 1
                showBoardOptions(this, this)
            }
            (menu.name.contains("Assignment Report", ignoreCase = true)) -> {
                startActivity<AllChildActivity>("Report" to "Assignment")
            }
            (menu.name.contains("Attendance \u00a0Report", ignoreCase = true)) -> {
                // The three report kinds above and the class test report all open
                // AllChildActivity, which is told which report to show by the "Report" extra.
                startActivity<AllChildActivity>("Report" to "Attendance")
            }
            (menu.name.contains("Academic Report", ignoreCase = true)) -> {
                startActivity<AllChildActivity>("Report" to "Academic")
            }
            (menu.name.startsWith("Class Test Report", ignoreCase = true)) -> {
                startActivity<AllChildActivity>("Report" to "ClassTest")
            }
            (menu.name.contains("Manager", ignoreCase = true)) -> {
                // A pattern repeated below: without any of the three subscription products, the
                // plan screen opens with "22" instead of the requested feature.
                if (!hasSubscription()) {
                    startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                } else {
                    startActivity<StudentManagementActivity>()
                }
            }


            (menu.name.contains("Transaction", ignoreCase = true)) -> startActivity<FeesTransactionActivity>(
                "intent_key_month" to java.text.SimpleDateFormat("MMMM", Locale.ENGLISH).format(Date()),
                "Year" to java.util.Calendar.getInstance()[java.util.Calendar.YEAR])
            (menu.name.contains("fees", ignoreCase = true)) -> {
                if (!hasSubscription()) {
                    startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                } else {
                    startActivity<TorleNiaActivity>()
                }
            }


            (menu.name.contains("myLibrary", ignoreCase = true)) -> {
                // The product code is set before the dialog can appear, so a coupon entered there
                // is checked against this product.
                productCode = ProductCode.MYLIBRARY.code
                if (ProfilePrefs.getUserRole(this) != "TA" && ProfilePrefs.getUserRole(this) != "A1") {
                    startActivity<LibraryDashboardActivity>()
                } else {
                    if (!hasSubscription()) {
                        ViewUtils2.showDialog(mCouponDialog, this)
                    } else {
                        startActivity<LibraryDashboardActivity>()
                    }
                }
            }

            (menu.name.contains("myLive Classroom", ignoreCase = true)) -> {
                // For the "TA" and "A1" roles, access here depends on the myLive Classroom product
                // itself rather than hasSubscription; without it, the coupon dialog opens.
                productCode = ProductCode.MYLIVECLASS.code
                if (ProfilePrefs.getUserRole(this) != "TA" && ProfilePrefs.getUserRole(this) != "A1") {
                    startActivity<GarriLorActivity>()
                } else {
                    if (ProductCode.MYLIVECLASS.isEnabled(this)) {
                        startActivity<GarriLorActivity>()
                    } else {
                        ViewUtils2.showDialog(mCouponDialog, this)
                    }
                }
            }


            (menu.name.contains("attendance", ignoreCase = true)) -> {
                // Role "G1" reaches attendance without a subscription check; every other role
                // needs one.
                if (ProfilePrefs.getUserRole(this) != "G1") {
                    if (!hasSubscription()) {
                        startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                    } else {
                        startActivity<AttendanceActivity>()
                    }
                } else {
                    startActivity<AttendanceActivity>()
                }
            }
            (menu.name.contains("calendar", ignoreCase = true)) -> {
                if (!hasSubscription()) {
                    startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                } else {
                    startActivity<CalendarActivity>()
                }
            }

            (menu.name.contains("notify", ignoreCase = true)) -> {
                startActivity<MailTypesActivity>()

            }
            //Report
            (menu.name.contains("Report", ignoreCase = true)) -> {
                // Catches the report tiles that none of the earlier, more specific report branches
                // matched.
                if (!hasSubscription()) {
                    startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                } else {
                    startActivity<ReportAnalysisActivity>()
                }
            }
            //Communication
            (menu.name.startsWith("Communication", ignoreCase = true)) -> {
                if (!hasSubscription()) {
                    startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                } else {
                    startActivity<TeacherCommunicationActivity>()
                }
            }
            //Classtest
            (menu.name.startsWith("class Test", ignoreCase = true)) -> {
                // Roles other than "TA" and "A1" get the student class test screen with no
                // subscription check; those two roles need a subscription and get the teacher
                // screen.
                if (ProfilePrefs.getUserRole(this) != "TA" && ProfilePrefs.getUserRole(this) != "A1") {
                    startActivity<StudentClassTestActivity>()
                } else {
                    if (!hasSubscription()) {
                        startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                    } else {
                        startActivity<TeacherClassTestActivity>()
                    }
                }
            }

            //Exam centre
            (menu.name.contains("exam", ignoreCase = true)) -> {

                if (ProfilePrefs.getUserRole(this) != "TA" && ProfilePrefs.getUserRole(this) != "A1") {
                    startActivity<MyGartaVio>()
                } else {
                    if (!hasSubscription()) {
                        startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                    } else {
                        startActivity<MyGartaVio>()
                    }
                }
            }
            (menu.name.contains("assignment", ignoreCase = true)) -> {
                // For roles other than "TA" and "A1", students and parents see the student
                // assignment screen and everyone else the teacher one; for "TA" and "A1" a
                // subscription is required and the screen is chosen by comparing the role with the
                // student id.
                if (ProfilePrefs.getUserRole(this) != "TA" && ProfilePrefs.getUserRole(this) != "A1") {
                    if (ProfilePrefs.getUserRole(this) == Institute.Role.STUDENT.id || ProfilePrefs.getUserRole(this)  == Institute.Role.PARENT.id) {
                        startActivity<StudentAssignmentActivity>()
                    } else {

                        startActivity<TeacherAssignmentActivity>()
                    }
                } else {
                    if (!hasSubscription()) {
                        startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                    } else {
                        if (ProfilePrefs.getUserRole(this) == Institute.Role.STUDENT.id) {
                            startActivity<StudentAssignmentActivity>()
                        } else {
                            startActivity<TeacherAssignmentActivity>()
                        }
                    }
                }
            }
            // Matched on the tile's flag rather than its name, and only when none of the name
            // branches above matched.
            menu.isMyContest -> {
                startActivity<MyContestDashboardActivity>()
            }
            (menu.name.contains("Admission", ignoreCase = true)) -> {
                // Only the "TA" and "A1" roles get a response here; for every other role the tile
                // does nothing.
                if (ProfilePrefs.getUserRole(this) == "TA" || ProfilePrefs.getUserRole(this) == "A1") {
                    if (!hasSubscription()) {
                        startActivity(SubscriptionPlanActivity.createIntent(this, "22"));
                    } else {
                        startActivity<AllNewAdmissionStudentActivity>()

                    }
                }
            }
            (menu.name.contains("portal", ignoreCase = true)) -> {
                // Unlike the other plan-screen branches, this one passes the tile's own
                // dashboardId rather than "22".
                startActivity(SubscriptionPlanActivity.createIntent(this, menu.dashboardId));

            }
            (menu.name.contains("Teacher", ignoreCase = true)) -> {
                // An empty voteFor means no vote has been cast yet; otherwise the name already
                // voted for is shown and no screen opens.
                if (voteFor.isEmpty()) {
                    startActivity<VoteTeacherActivity>()
                } else {
                    Toast.makeText(this, "You have already voted for $voteFor", Toast.LENGTH_SHORT)
                        .show()
                }
            }
            (menu.name.equals("Young Ruskin Bond Contest Result")) -> {
                // Exact, case-sensitive match for the result tile, placed before the startsWith
                // branch that would otherwise catch it.
                startActivity<YRBLeaderBoardActivity>()

            }
            (menu.name.startsWith("Young Ruskin Bond")) -> {
                // Any other tile whose name starts with "Young Ruskin Bond", case-sensitive, opens
                // the contest screen for that tile's dashboardId.
                startActivity(YoungRuskinBondActivity.createIntent(this, menu.dashboardId));

            }
            (menu.name.contains("choose", ignoreCase = true)) -> {
                startActivity<ChooseMyFriendActivity>()

            }
            (menu.name.contains("writing", ignoreCase = true)) -> {
                // A name containing "writing" is caught here before the "gramm" branch, so it
                // never reaches the grammar role check.
                openWritingActivity(menu)
            }
            (menu.name.contains("gramm", ignoreCase = true)) -> {
                // Grammar is free for roles other than teacher and admin; those two need a
                // subscription.
                if (ProfilePrefs.getUserRole(this)  != Institute.Role.TEACHER.id && ProfilePrefs.getUserRole(this) != Institute.Role.ADMIN.id) {
                    openWritingActivity(menu)
                } else {
                    if (!hasSubscription()) {
                        startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                    } else {

                        openWritingActivity(menu)
                    }
                }
            }

            // Opens the communication dashboard for this tile's dashboardId.
            menu.name.startsWith("myCommunication", ignoreCase = true) -> {
                val intent2 = intentFor<CommunicationDashboardActivity>(
                    "com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID" to menu.dashboardId)
                startActivity(intent2)
            }
            // Passes the student id as text plus the tile's dashboardId and title; the title is
            // required to be non-null here.
            menu.name.startsWith("angrez dost", ignoreCase = true) -> {
                val intent2 = intentFor<AssistantActivity>(
                    "user_id" to ProfilePrefs.getStudentId(this).toString(),
                    "dashboard_id" to menu.dashboardId,
                    "communication_id" to menu.title!!
                )
                startActivity(intent2)
            }
            (menu.name.contains("games", ignoreCase = true)) -> {
                startActivity<WorkshopRequestActivity>()
            }

            else -> {

            }
        }
    }


    /**
     * True when any one of the three products MEI12, MEI6 or MEI3 is enabled; most gated tiles
     * check this.
     */
    private fun hasSubscription(): Boolean {
        return (ProductCode.MEI12.isEnabled(this) ||
                ProductCode.MEI6.isEnabled(this) ||
                ProductCode.MEI3.isEnabled(this))
    }

    /**
     * Helper method to open a WritingActivity (handles both writing and grammar modules)
     */
    private fun openWritingActivity(menu: Menu2) {
        // Only the first entry of the tile's activity list is used; a null or empty list shows a
        // toast instead.
        val activity = menu.activities?.firstOrNull()
        if (activity != null) {
            startActivity<GrammarWritingActivity>("dashboardActivity" to activity)
        } else {
            Toast.makeText(this, "Invalid activity found", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Event handler invoked when user submits a coupon code
     */
    override fun onCouponApplied(code: String) {
        // initiate the coupon checking api and update UI as per the result
        val versionCode = viewModel.versionCode
        // The coupon request combines the entered code, the product code set by the last gated
        // tile, and the view model's version code; its result comes back through couponObserver.
        val codeValidationRequest = Coupon(code, productCode, versionCode)
        viewModel.preferenceStore.applyCouponCode(codeValidationRequest.couponCode, codeValidationRequest.product_code, codeValidationRequest.userId, viewModel.disposables)
    }

    /**
     * Roles other than "TA" and "A1" open the syllabus directly without touching mode, so a value
     * left from an earlier worksheet tap is kept; for "TA" and "A1", mode is reset to 0 and a
     * locked tile also requires a subscription.
     */
    private fun handleSyllabus(menu: Menu2) {
        if (ProfilePrefs.getUserRole(this)  != "TA" && ProfilePrefs.getUserRole(this)  != "A1") {
            openSyllabus()
        } else {
            mode = 0
            if (menu.isLocked) {
                if (!hasSubscription()) {
                    startActivity(SubscriptionPlanActivity.createIntent(this, "22"))
                } else {
                    openSyllabus()
                }
            } else {
                openSyllabus()
            }
        }
    }

    /**
     * Opens the syllabus in the way that fits the user's role
     */
    private fun openSyllabus() {
        // Teachers and admins always go through the board and class pickers; students skip them
        // once their profile is complete; any other role only gets a toast.
        when (ProfilePrefs.getUserRole(this)) {
            Institute.Role.TEACHER.id -> showBoardOptions(this, this)
            Institute.Role.ADMIN.id -> showBoardOptions(this, this)
            Institute.Role.STUDENT.id -> {
                if (!ProfilePrefs.isProfileComplete(this)) {
                    showBoardOptions(this, this)
                } else {
                    startActivity(CurriculumDashboardActivity.newIntent(this))
                }
            }
            else -> Toast.makeText(this, "Unknown user role", Toast.LENGTH_SHORT).show()
        }
    }



}
