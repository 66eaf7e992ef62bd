package app.teacher.classtest.api

import r.c.w.c

class AssignedStudentsErrorConsumer<T>(
    val viewModel: ClassTestViewModel
) : c {

    override fun accept(t: Any?) {
        val error = t as Throwable
        a0.a.a.d_4.b(error)
        ClassTestViewModel.setLoading(viewModel, false)
        viewModel.assignedStudentsLiveData.value = null
    }

}
