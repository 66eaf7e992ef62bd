package app.institute.transform

import io.reactivex.functions.Consumer
import n.a.b.b.g.k

class InstituteStudentErrorConsumer<T>(val repository: InstituteRepository) : Consumer<T>{
    /**
     * The Throwable cast throws ClassCastException if this consumer is given anything else.
     */
    override fun accept(date: T) {
        // log the error, then publish it on the subject
        a0.a.a.d_4.b(date as Throwable)
        k.a(repository.instituteStudentsSubject, date)
    }

}
