package app.register.flow

import a0.a.a.d_4
import r.c.w.c

class InstitutesErrorConsumer<T>(
        private val viewModel: RegisterViewModel
) : c<T> {

    override fun accept(t: T) {
        val thr = t as Throwable
        d_4.b(thr)
        viewModel.institutes.value = null
    }
}
