package app.institute.transform

import app.student.parcel.ParcelableResponse
import io.reactivex.functions.Consumer
import n.a.b.b.g.k

class InstituteDetailSuccessConsumer<T>(val repository: InstituteRepository) : Consumer<T>{
    /**
     * The unchecked cast defers any type mismatch to the subscribers.
     */
    override fun accept(date: T) {
        // publish the loaded response on the subject
        @Suppress("UNCHECKED_CAST")
        k.a(repository.instituteDetailSubject, date as ParcelableResponse)
    }

}
