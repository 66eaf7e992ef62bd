/*
 * View model for subscriptions that takes its repository from the application's tracker property.
 * The subscription list and the student id are both fetched lazily, the first time they are read.
 */
package app.subscription

import android.app.Application
import app.account.ProfilePrefs
import app.viewmodel.LoadingViewModel
import com.brasaren.vpsjangipur.base.ElsaApplication
import app.util.toLiveData

class SubscriptionViewModel(app: Application) :
    LoadingViewModel(app) {

    val mUserId: Int by lazy { ProfilePrefs.getStudentId(app) }
    /**
     * Casting the Application throws if the app does not run under that application class.
     */
    val repository: SubscriptionRepository2 = (app as ElsaApplication).tracker
    /**
     * First access starts the repository request, and its subscription is tied to this view
     * model's disposables.
     */
    val subscriptionOutcome by lazy {
        repository.getSubscriptions().toLiveData(disposables)
    }

}
