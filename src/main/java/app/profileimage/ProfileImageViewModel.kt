package app.profileimage

import androidx.lifecycle.MutableLiveData
import app.account.ApiService
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import okhttp3.ResponseBody

class ProfileImageViewModel : BaseViewModel() {
    val profileImageResult = MutableLiveData<ResponseBody>()
    val profileImageApi = ApiService.getService()
    val disposables3: SchedulerProvider = AppSchedulerProvider()
}
