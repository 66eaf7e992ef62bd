/*
 * Clears loading, then posts true to successLiveData only when the coupon status equals "success"
 * ignoring case, so "SUCCESS" also counts.
 */
package app.ui.register.select

import app.account.Coupon
import io.reactivex.functions.Consumer

class LoginSuccessConsumer(private val viewModel: SchoolSelectViewModel) : Consumer<Coupon.Response> {
    override fun accept(it: Coupon.Response) {
        viewModel.setLoading(false)
        viewModel.successLiveData.setValue(it.status.equals("success", true))
    }
}
