package app.institute.transform

import io.reactivex.functions.Consumer
import n.a.b.b.g.k

class AllInstitutesErrorConsumer<T>(val repository: InstituteRepository) : Consumer<T>{
    /**
     * This throws ClassCastException if the value passed in is not a Throwable.
     */
    override fun accept(date: T) {
        // log the error, then publish it on the subject
        a0.a.a.d_4.b(date as Throwable)
        k.a(repository.allInstitutesSubject, date)
    }

}
