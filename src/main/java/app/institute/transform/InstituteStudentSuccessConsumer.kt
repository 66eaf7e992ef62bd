package app.institute.transform

import app.student.response.StudentRecord
import io.reactivex.functions.Consumer
import n.a.b.b.g.k

class InstituteStudentSuccessConsumer<T>(val repository: InstituteRepository) : Consumer<T>{
    /**
     * The cast is unchecked, so a wrong map type fails only later, when a subscriber reads the
     * entries.
     */
    override fun accept(date: T) {
        // publish the loaded map on the subject
        @Suppress("UNCHECKED_CAST")
        k.a(repository.instituteStudentsSubject, date as MutableMap<String, StudentRecord>)
    }

}
