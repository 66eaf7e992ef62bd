package app.account

import app.account.Coupon
import app.auth.Password
import app.ui.LazyRetrofitService
import r.c.j
import u.b0_2
import u.l0
import z.d_2
import z.o0.a
import z.o0.m
import z.o0.n_2
import z.o0.o_2
import z.o0.q_2
import z.o0.r_2

interface ApiService
{
    @m("StudentDashBoardServices/vaildateCoupon")
    fun validateCoupon(@a coupon: Coupon): j<Coupon.Response>

    @z.o0.j
    @m("ConnectServiceApp/ProfileImageUploder")
    fun uploadProfileImage(@r_2("InstitutionUserId") instituteUserId: String, @r_2("InstitutionId") institutionId: String, @r_2("InstitutionUserName") institutionUserName: String, @o_2 image: b0_2.b): d_2<l0>

    @n_2("ConnectServiceApp2/UpdatePassword/{userId}")
    fun updatePassword(@q_2("userId") userId: String, @a password: Password): j<l0>

    companion object : LazyRetrofitService<ApiService>("http://backend.example:8080/", ApiService::class.java)
}
