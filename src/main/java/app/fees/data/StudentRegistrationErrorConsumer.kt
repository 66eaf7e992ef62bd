/*
 * On registration failure, logs the error, clears loading and sets students to null so observers
 * can detect the failure.
 */
package app.fees.data

import io.reactivex.functions.Consumer
import timber.log.Timber

class StudentRegistrationErrorConsumer constructor(private val viewModel: StudentListViewModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t)
        viewModel.loading.value = false
        viewModel.students.value = null
    }
}
