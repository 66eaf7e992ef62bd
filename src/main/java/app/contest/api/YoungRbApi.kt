package app.contest.api

import app.contest.response.ContestResponse
import app.discount.DiscountResponse
import app.submission.FileDetails
import app.submission.SubmissionResponse
import app.ui.LazyRetrofitService
import app.user.response.UserResponse
import r.c.j
import u.l0

interface YoungRbApi {

    @z.o0.e("getJoinContest")
    fun fetchContest(): j<ContestResponse>

    @z.o0.m("coupon_validation/ValidateCoupon/validateCoupon")
    fun validateCoupon(@z.o0.a request: Coupon): j<l0>

    @z.o0.m("time_discount/YRBProductDiscount/postTime")
    fun postTimeDiscount(@z.o0.a request: payload): j<UserResponse>

    @z.o0.n_2("updateYoungRBDetails")
    fun updateYoungRbDetails(@z.o0.a details: FileDetails): j<l0>

    @z.o0.e("getYoungRBDetails/{userID}")
    fun fetchYoungRbDetails(@z.o0.q_2("userID") userId: String): j<SubmissionResponse>

    @z.o0.e("time_discount/YRBProductDiscount/getTimeAndDiscount/{userID}/{product_code}")
    fun fetchTimeAndDiscount(
        @z.o0.q_2("userID") userId: String,
        @z.o0.q_2("product_code") productCode: String
    ): j<DiscountResponse>

    @z.o0.n_2("updateActiveSubmission")
    fun updateActiveSubmission(@z.o0.a details: FileDetails): j<l0>

    @z.o0.m("postYoungRBDetails")
    fun postYoungRbDetails(@z.o0.a details: FileDetails): j<l0>

    companion object Factory : LazyRetrofitService<YoungRbApi>(
        "http://api.example/flaskapp/",
        YoungRbApi::class.java
    )
}
