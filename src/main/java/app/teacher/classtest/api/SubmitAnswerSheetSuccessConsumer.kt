package app.teacher.classtest.api

import r.c.w.c
import u.l0

class SubmitAnswerSheetSuccessConsumer<T>(
    val viewModel: ClassTestViewModel
) : c {

    override fun accept(t: Any?) {
        val responseBody = t as l0
        ClassTestViewModel.setLoading(viewModel, false)
        viewModel.submitAnswerSheetLiveData.value = responseBody
    }

}
