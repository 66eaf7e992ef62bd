package app.register.flow

import a0.a.a.d_4
import com.brasaren.vpsjangipur.R
import r.c.w.c

class OtpErrorConsumer<T>(
        private val viewModel: RegisterViewModel
) : c<T> {

    override fun accept(t: T) {
        val error = t as Throwable
        d_4.b(error)
        viewModel.showError(R.string.err_otp_wrong)
    }
}
