/*
 * Fetches dashboard data from several network services and passes each result, or the logged
 * error, to the emit helper on a matching PublishSubject that callers read through the observe
 * methods. Every fetch adds its Rx subscription to the caller's CompositeDisposable and runs
 * through applySchedulers. The subjects are PublishSubjects, so a caller must subscribe before
 * calling a fetch method or it misses that result. fetchDashboard zips the user's product
 * subscriptions with the dashboard menu, enabling active products first, and then decides which
 * menu items are locked from the role, the enabled product codes and the days since registration.
 * One shared instance comes from getInstance and is dropped by clearInstance.
 */
package app.dashboard2

import app.account.ProfilePrefs
import app.account.User
import app.auth.Institute
import app.gratitude.response.ResponseBody
import app.model.vote.VoteResponse
import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.subscription.SubscriptionManager
import app.subscription.SubscriptionService
import app.subscription.Subscription
import app.teacher.profile.ProfileUpdateApi
import app.util.ViewUtils2.formatDate
import app.util.applySchedulers
import app.util.emit
import app.voting.live.data.VotingApi
import app.wod.Wod
import app.wod.WodApi
import com.brasaren.vpsjangipur.base.ElsaApplication
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Callers share one instance, so every subject is shared too: two observers of the same subject
 * each see results started by the other.
 */
internal class DashboardRepository2(private val app: ElsaApplication) : DashboardRepository {
    /**
     * getDashboard is called on subscriptionService, while the user's product subscriptions come
     * from settingsStore.
     */
    private val subscriptionService = DashboardService.instance.getService()
    private val teacherVotingService = VotingApi.getService()
    private val flaskApiService = FlaskApi.factory.getService()
    private val profileService = ProfileUpdateApi.getService()
    private val gratitudeService = GratitudeApi.factory.getService()
    private val settingsStore = SubscriptionService.getService()
    /**
     * Every fetch passes this provider to applySchedulers.
     */
    private val schedulerProvider: SchedulerProvider = AppSchedulerProvider()
    private val wodService = WodApi.provider.getService()


    /**
     * When this map holds menus, fetchDashboard answers from it and makes no network call.
     */
    private val cachedDashboardMenu: MutableMap<String, Menu2> = mutableMapOf()
    /**
     * Each subject is returned unchanged by one observe method: versionSubject by observeStatus,
     * gratitudeSubject by observeMenus and teacherVotingSubject by observeAttributes.
     */
    private val versionSubject = PublishSubject.create<Result<Wod>>()
    private val loadingSubject = PublishSubject.create<Result<Boolean>>()
    private val dashboardMenuSubject = PublishSubject.create<Result<Pair<List<Menu2>, String>>>()
    private val userSubject = PublishSubject.create<Result<User>>()
    private val teacherVotingSubject = PublishSubject.create<Result<ResponseBody>>()
    private val gratitudeSubject = PublishSubject.create<Result<VoteResponse>>()
    private val miscSubject = PublishSubject.create<Result<Any>>()

    override fun observeStatus(): PublishSubject<Result<Wod>> {
        return versionSubject
    }
    override fun observeResult(): PublishSubject<Result<Any>> {
        return miscSubject
    }
    override fun observeBoolean(): PublishSubject<Result<Boolean>> {
        return loadingSubject
    }

    override fun observeProfile(): PublishSubject<Result<User>> {
        return userSubject
    }

    override fun observeMenuList(): PublishSubject<Result<Pair<List<Menu2>, String>>> {
        return dashboardMenuSubject
    }

    override fun observeMenus(): PublishSubject<Result<VoteResponse>> {
        return gratitudeSubject
    }

    override fun observeAttributes(): PublishSubject<Result<ResponseBody>> {
        return teacherVotingSubject
    }

    /**
     * Requests the teacher's vote count by mobile number and email; the response or the error goes
     * to gratitudeSubject.
     */
    override fun fetchGratitude(
        mobileNo: String,
        email: String,
        disposable: CompositeDisposable
    ) {
        disposable.add(
            gratitudeService
                .getTeacherVotes(mobileNo, email)
                .applySchedulers(schedulerProvider)
                .subscribe({
                    gratitudeSubject.emit(it)
                }, {
                    Timber.e(it)
                    gratitudeSubject.emit(it)
                })
        )
    }

    /** The word of the day of [date] (dd-MM-yyyy) on versionSubject; an answer without a word is an error. */
    override fun fetchWordOfTheDay(date: String, disposable: CompositeDisposable) {
        disposable.add(
            wodService
                .getWordOfTheDay(date)
                .map { it.wods!!.first().wod!! }
                .applySchedulers(schedulerProvider)
                .subscribe({
                    versionSubject.emit(it)
                }, {
                    Timber.e(it)
                    versionSubject.emit(it)
                })
        )
    }

    /**
     * userSubject gets emit(true) before the request starts; on success it gets back the same user
     * object that was passed in, and the response body is not used.
     */
    override fun updateUser(user: User, disposable: CompositeDisposable) {
        userSubject.emit(true)
        disposable.add(profileService
            .updateProfile(user)
            .applySchedulers(schedulerProvider)
            .subscribe({
                userSubject.emit(user)
            }, {
                Timber.e(it)
                userSubject.emit(it)
            })
        )
    }


    /**
     * Emits a pair of the menu list and the referral code on dashboardMenuSubject.
     */
    override fun fetchDashboard(
        usedId: String,
        date: String,
        role: String,
        disposable: CompositeDisposable
    ) {
        // Cached menus go out with an empty referral code.
        if (cachedDashboardMenu.isNotEmpty()) {
            dashboardMenuSubject.emit(Pair(cachedDashboardMenu.values.toList(), ""))
            return
        }
        // On a successful response, each active product is enabled and each subscription gets a
        // display date; a failure inside one item is logged and that item is skipped, and a
        // failure reading the list gives an empty list.
        val subscription = settingsStore.getUserSubscription(usedId).map { response ->
            if (response.attributes!!.isSuccess()) {
                try {
                    response.data!!.first().subscriptions!!.forEach {
                        try {
                            // "y" is matched ignoring case; products of inactive subscriptions are
                            // left as they are.
                            if (it.activeStatus.equals("y", true)) {
                                val productCode = it.productCode!!
                                try {
                                    SubscriptionManager.fromCode(productCode).setEnabled(app, true)
                                } catch (e: Exception) {
                                    Timber.e(e)
                                }
                            }
                            // The date is set for inactive subscriptions as well, formatted from
                            // lastUpdateTs as epoch milliseconds.
                            it.date =
                                    formatDate(Date(it.lastUpdateTs), "dd MMM yyyy")


                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                    }
                    response.data!!.first().subscriptions!!
                } catch (e: Exception) {
                    Timber.e(e)
                    emptyList<Subscription>()
                }
            } else emptyList<Subscription>()
        }

        //fetching dashboard menu
        val dashboard = subscriptionService.getDashboard(usedId, date, role).map { response ->
            if (response.attributes?.status.equals("success", true)) {
                // With a success status, menuItems and referralCode must be non-null or the !!
                // throws and the zip ends in the error branch; a null attributes or any other
                // status gives an empty list and an empty code.
                Pair(response.menuItems!!, response.attributes!!.referralCode!!)
            } else Pair(
                emptyList<Menu2>(),
                ""
            )

        }
        // The combiner runs only after both sources have emitted, so products enabled in the
        // subscription map are already set when the MEI checks below read them.
        val zip = Observable.zip(subscription, dashboard) { subscriptions, pair ->
            val menuItems = mutableListOf<Menu2>()
            // Saves the first menu item's userRegistration, which is read back below for the day
            // count; this needs at least one menu item.
            ProfilePrefs.setRegistrationDate(app, pair.first.get(0).userRegistration)
            var title = ""
            for (menuItem in pair.first) {
                // The title becomes the dashboardId of the first item named myCommunication, in
                // any case; with no such item it stays empty.
                if (menuItem.name.equals("myCommunication", true) && title.isEmpty()) {
                    title = menuItem.dashboardId
                }
                // Only teacher and admin roles go through the lock rules; every other role gets
                // all items unlocked.
                if (role == Institute.Role.TEACHER.id || role == Institute.Role.ADMIN.id) {

                    // Any one of the three MEI product codes being enabled unlocks every item.
                    if (SubscriptionManager.ProductCode.MEI12.isEnabled(app) || SubscriptionManager.ProductCode.MEI6.isEnabled(app) || SubscriptionManager.ProductCode.MEI3.isEnabled(app)) {
                        menuItem.isLocked = false

                        menuItems.add(menuItem)
                    } else {


                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                        var d1 = ProfilePrefs.getRegistrationDate(app)
                        val cal = Calendar.getInstance()
                        // Today's date is built without zero padding, so a one-digit month or day
                        // is written with one digit, which the pattern still parses.
                        val d2 = cal[Calendar.YEAR].toString() + "-" + (cal[Calendar.MONTH] + 1) + "-" + cal[Calendar.DAY_OF_MONTH]

                        var numberOfDays = 0

                        // If either date fails to parse, for instance when no registration date is
                        // stored, numberOfDays stays 0 and the item takes the under-30-days
                        // branch.
                        try {
                            val dateBefore = simpleDateFormat.parse(d1)
                            val dateAfter = simpleDateFormat.parse(d2)
                            val difference = dateAfter.getTime() - dateBefore.getTime()
                            // Milliseconds are divided by 86,400,000 and truncated: a registration
                            // 40 days back gives 40 * 86,400,000 / 86,400,000 = 40.
                            numberOfDays = (difference / (1000 * 60 * 60 * 24)).toInt()
                            println("Number of Days between dates: $numberOfDays")
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }

                        // After day 30 only contest items and names containing "worksheet" stay
                        // open; up to and including day 30, names containing "syllabus" are open
                        // too.
                        if (numberOfDays > 30)
                            menuItem.isLocked = !(menuItem.isMyContest || menuItem.name.contains("worksheet", true))
                        else
                            menuItem.isLocked = !(menuItem.name.contains("syllabus", true) ||
                                    menuItem.isMyContest || menuItem.name.contains("worksheet", true))

                        menuItems.add(menuItem)

                    }
                } else {
                    menuItem.isLocked = false
                    menuItems.add(menuItem)
                }
            }

            // Every item in every branch was added to menuItems, so setting the title on
            // pair.first sets it on the emitted items as well.
            for (m1 in pair.first) {
                m1.title = title
            }

            Pair(menuItems, pair.second)
        }
        // The pair or the error goes to dashboardMenuSubject, and the subscription is then added
        // to the caller's disposable.
        val d3 = zip.applySchedulers(schedulerProvider).subscribe({
            dashboardMenuSubject.emit(it)
        }, {
            Timber.e(it)
            dashboardMenuSubject.emit(it)
        })
        disposable.add(d3)
    }

    /**
     * Emits the voting details on teacherVotingSubject; a null body or any error is replaced by a
     * message-less Throwable, and the original error is only logged.
     */
    override fun fetchTeacherVotes(usedId: String, disposable: CompositeDisposable) {
        disposable.add(
            teacherVotingService
                .getTeacherVoteDetails(usedId).applySchedulers(schedulerProvider)
                .subscribe({
                    if (it != null) {
                        teacherVotingSubject.emit(it)
                    } else {
                        emptyThrowable().apply { teacherVotingSubject.emit(this) }
                    }
                }, {
                    Timber.e(it)
                    emptyThrowable().apply { teacherVotingSubject.emit(this) }
                })
        )
    }


    companion object {
        private var instance: DashboardRepository? = null
        /**
         * The application given by the first caller is kept, and later arguments are ignored.
         */
        fun getInstance(elsaApplication: ElsaApplication): DashboardRepository {
            if (instance == null) {
                synchronized(DashboardRepository::class.java) {
                    if (instance == null) {
                        instance = DashboardRepository2(elsaApplication)
                    }
                }
            }
            return instance!!
        }

        /**
         * The next getInstance builds a fresh repository with an empty menu cache and new
         * subjects, so observers of the old subjects get nothing more.
         */
        fun clearInstance() {
            instance = null
        }
    }

}

/**
 * The error sent when the teacher voting details are missing or failed to load; it carries no
 * message.
 */
private fun emptyThrowable(): Throwable = Throwable()
