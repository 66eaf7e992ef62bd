/*
 * Publishes a successful student registration response to the view model's students LiveData after
 * clearing its loading flag.
 */
package app.fees.data

import app.model.response2.ResponseData
import io.reactivex.functions.Consumer

class StudentRegistrationConsumer constructor(private val viewModel: StudentListViewModel) : Consumer<ResponseData> {
    override fun accept(t: ResponseData) {
        viewModel.loading.value = false
        viewModel.students.value = t
    }
}
