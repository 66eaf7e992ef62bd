package app.profileimage

import androidx.lifecycle.MutableLiveData
import app.account.ApiService
import app.auth.Password
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.applySchedulers
import okhttp3.ResponseBody

class ProfileImageViewModel : BaseViewModel() {
    val profileImageResult = MutableLiveData<ResponseBody>()
    val profileImageApi = ApiService.getService()
    val disposables3: SchedulerProvider = AppSchedulerProvider()

    /** Sends the new password of the user [userId]; the answer goes to [profileImageResult], a failure to [statusCode]. */
    fun updatePassword(userId: String, password: Password) {
        disposables.add(profileImageApi.updatePassword(userId, password)
            .applySchedulers(disposables3)
            .subscribe(ProfileImageSuccessConsumer(this), ProfileImageErrorConsumer(this)))
    }
}
