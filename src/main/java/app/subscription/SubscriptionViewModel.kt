package app.subscription

import android.app.Application
import app.account.getStudentId
import app.viewmodel.LoadingViewModel
import com.brasaren.vpsjangipur.base.ElsaApplication
import extensions.compose

class SubscriptionViewModel(app: Application) :
    LoadingViewModel(app) {

    val mUserId: Int by lazy { getStudentId(app) }
    /**
     * Throws ClassCastException unless the application is an ElsaApplication.
     */
    private val config: Tracker = (app as ElsaApplication).tracker
    /**
     * Built on first access, bound to this model's disposables.
     */
    val subscriptionOutcome by lazy {
        compose(
            config.subscriptions,
            disposables
        )
    }

}
