/*
 * Success handler for the student list request: it casts the emitted item to the name-keyed
 * student map and posts it to the view model's institutes LiveData.
 */
package app.register.flow

import app.student.response.StudentInfo
import io.reactivex.functions.Consumer

class InstitutesResultConsumer<T>(
        private val viewModel: RegisterViewModel
) : Consumer<T> {

    override fun accept(t: T) {
        val institutes = t as Map<String, StudentInfo>
        viewModel.institutes.value = institutes
    }
}
