/*
 * Success callback for submission: casts the item to ContactsEnvelope, logs it, clears loading and
 * stores it in submitResult.
 */
package app.attendance

import app.contacts.model.ContactsEnvelope
import io.reactivex.functions.Consumer
import timber.log.Timber

class SubmitResultConsumer<T>(private val viewModel: AttendanceViewModel): Consumer<Any> {

    override fun accept(t: Any) {
        (t as ContactsEnvelope).also {
            Timber.d(it.toString())
            viewModel.setLoading(false)
            viewModel.submitResult.value = it
        }
    }

}
