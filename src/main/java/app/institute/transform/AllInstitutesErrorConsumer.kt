package app.institute.transform

import app.util.ViewUtils2
import io.reactivex.functions.Consumer
import timber.log.Timber

class AllInstitutesErrorConsumer<T>(val repository: InstituteRepository) : Consumer<T>{
    /**
     * This throws ClassCastException if the value passed in is not a Throwable.
     */
    override fun accept(date: T) {
        // log the error, then publish it on the subject
        Timber.e(date as Throwable)
        ViewUtils2.failed(repository.allInstitutesSubject, date)
    }

}
