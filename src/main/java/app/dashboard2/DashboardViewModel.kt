/*
 * Exposes the dashboard repository's subjects, plus the coupon code and timeline of the
 * communication repository, as LiveData bound to this view model's disposables. Both repositories
 * are process-wide singletons obtained with the application.
 */
package app.dashboard2

import android.app.Application
import app.account.ProfilePrefs
import app.account.User
import app.classroom.activity.ActivityRepository
import app.classroom.activity.CommunicationRepositoryImpl
import app.util.toLiveData
import app.viewmodel.LoadingViewModel
import io.reactivex.disposables.CompositeDisposable
import com.brasaren.vpsjangipur.base.ElsaApplication

class DashboardViewModel(app: Application): LoadingViewModel(app) {
     /**
      * Holds the student id read once at construction, despite the name.
      */
     val versionCode = ProfilePrefs.getStudentId(app)
    /**
     * The cast throws if the Application is not an ElsaApplication.
     */
    private val elsaApplication = app as ElsaApplication

    val dashboardDataSource: DashboardRepository =  DashboardRepository2.getInstance(elsaApplication)
    val preferenceStore: ActivityRepository =
            CommunicationRepositoryImpl.getInstance(elsaApplication)
    private val tracker = elsaApplication.tracker

    /**
     * Each LiveData subscribes only on first access, so it must be read before the matching fetch
     * to catch that PublishSubject emission.
     */
    val dashboardMenuOutcome by lazy {
        dashboardDataSource.observeMenuList().toLiveData(disposables)
    }

    val versionOutcome by lazy {
        dashboardDataSource.observeBoolean().toLiveData(disposables)
    }

    val wodOutcome by lazy {
        dashboardDataSource.observeStatus().toLiveData(disposables)
    }

    val userOutcome by lazy {
        dashboardDataSource.observeProfile().toLiveData(disposables)
    }

    val teacherVotingOutcome by lazy {
        dashboardDataSource.observeAttributes().toLiveData(disposables)
    }

    val noOfGratitudeOutcome by lazy {
        dashboardDataSource.observeMenus().toLiveData(disposables)
    }

    val couponCodeOutcome by lazy {
        preferenceStore.observeCouponCode().toLiveData(disposables)
    }

    val LiveClassContentListOutcome by lazy {
        dashboardDataSource.observeResult().toLiveData(disposables)
    }

    /** Saves the edited profile; the answer comes back through [userOutcome]. */
    fun updateExistingUser(user: User) = dashboardDataSource.updateUser(user, disposables)

    /** The student's progress through the English modules. */
    val timelineOutcome2 by lazy {
        preferenceStore.observeTimeline().toLiveData(disposables)
    }

    /** The timeline screen loads with `repository.getTimeline(studentId, role)`: the English repository and these subscriptions. */
    val repository: ActivityRepository
        get() = preferenceStore

    /**
     * Returns the view model's disposables, the set that every fetch started here adds to.
     */
    val role: CompositeDisposable
        get() = disposables

    /**
     * Usable only inside this class; it forwards to loadTimeline with the same arguments.
     */
    fun ActivityRepository.getTimeline(studentId: String, disposables: CompositeDisposable) =
            loadTimeline(studentId, disposables)
}
