package app.contest.api

data class payload(
    @d.n.d.v.b("product_code")
    val product_code: String,
    @d.n.d.v.b("user_id")
    val user_id: Int
)
