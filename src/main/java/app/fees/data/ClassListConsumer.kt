/*
 * Delivers a successful class-list response to the view model, clearing its loading flag before
 * publishing the classes.
 */
package app.fees.data

import app.student.parcel.ParcelableResponse
import io.reactivex.functions.Consumer

class ClassListConsumer constructor(private val viewModel: StudentListViewModel) : Consumer<ParcelableResponse> {
    override fun accept(t: ParcelableResponse) {
        viewModel.loading.value = false
        viewModel.classes.value = t
    }
}
