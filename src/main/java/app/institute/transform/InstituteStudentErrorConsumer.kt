package app.institute.transform

import app.util.ViewUtils2
import io.reactivex.functions.Consumer
import timber.log.Timber

class InstituteStudentErrorConsumer<T>(val repository: InstituteRepository) : Consumer<T>{
    /**
     * The Throwable cast throws ClassCastException if this consumer is given anything else.
     */
    override fun accept(date: T) {
        // log the error, then publish it on the subject
        Timber.e(date as Throwable)
        ViewUtils2.failed(repository.instituteStudentsSubject, date)
    }

}
