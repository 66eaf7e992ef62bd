package app.contest.api

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.discount.DiscountResponse
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.submission.SubmissionResponse
import app.user.response.UserResponse
import okhttp3.ResponseBody

class ContestViewModel : BaseViewModel() {

    val logger: SchedulerProvider = AppSchedulerProvider()

    val api = YoungRbApi.getService()

    val youngRbDetails = MutableLiveData<SubmissionResponse>()
    val couponResult = MutableLiveData<ResponseBody>()

    val updateResult = MutableLiveData<ResponseBody>()
    val submitResult = MutableLiveData<ResponseBody>()

    val timeDiscount = MutableLiveData<DiscountResponse>()
    val postTimeResult = MutableLiveData<UserResponse>()
}
