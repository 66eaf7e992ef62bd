package app.teacher.classtest.api

import app.model.attributes.AttributesResponse
import r.c.w.c

class CompletionStatusSuccessConsumer<T>(
    val viewModel: ClassTestViewModel
) : c {

    override fun accept(t: Any?) {
        val responseBody = t as AttributesResponse
        ClassTestViewModel.setLoading(viewModel, false)
        viewModel.completionStatusLiveData.value = responseBody
    }

}
