/*
 * Publishes the ParcelableResponse from InstituteRepository.getInstituteInfo as a success result
 * on instituteDetailSubject; a value of any other type fails the cast.
 */
package app.institute.transform

import app.student.parcel.ParcelableResponse
import io.reactivex.functions.Consumer
import app.util.ViewUtils2

class InstituteDetailSuccessConsumer<T>(val repository: InstituteRepository) : Consumer<T>{
    override fun accept(date: T) {
        // publish the loaded response on the subject
        @Suppress("UNCHECKED_CAST")
        ViewUtils2.success(repository.instituteDetailSubject, date as ParcelableResponse)
    }

}
