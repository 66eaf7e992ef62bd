package app.contest.api

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.discount.DiscountResponse
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.submission.SubmissionResponse
import app.user.response.UserResponse
import u.l0

internal class ContestViewModel : BaseViewModel() {

    private val logger: SchedulerProvider = AppSchedulerProvider()

    private val api = YoungRbApi.getService()

    val youngRbDetails = MutableLiveData<SubmissionResponse>()
    val couponResult = MutableLiveData<l0>()

    val updateResult = MutableLiveData<l0>()
    val submitResult = MutableLiveData<l0>()

    val timeDiscount = MutableLiveData<DiscountResponse>()
    val postTimeResult = MutableLiveData<UserResponse>()
}
