package app.institute.transform

import app.student.response.StudentDetailRecord
import io.reactivex.functions.Consumer
import n.a.b.b.g.k

class StudentSuccessConsumer<T>(val repository: InstituteRepository) : Consumer<T>{
    /**
     * The cast is unchecked, so a mismatched map type surfaces only in the subscribers.
     */
    override fun accept(date: T) {
        // publish the loaded map on the subject
        @Suppress("UNCHECKED_CAST")
        k.a(repository.studentsSubject, date as MutableMap<String, StudentDetailRecord>)
    }

}
