package app.worksheet.payment

data class PaymentRequest(
    @d.n.d.v.b("orderId")
    var orderId: String = "",
    @d.n.d.v.b("custId")
    var custId: String = "",
    @d.n.d.v.b("email")
    var email: String = "",
    @d.n.d.v.b("mobileNo")
    var mobileNo: String = "",
    @d.n.d.v.b("tranxnAmt")
    var tranxnAmount: Float = 0F
)
