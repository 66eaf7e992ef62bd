package app.contest.api

data class Coupon(
    @d.n.d.v.b("Coupon")
    val couponCode: String,
    @d.n.d.v.b("product_code")
    val product_code: String,
    @d.n.d.v.b("Institution_user_Id")
    val userId: Int
)
