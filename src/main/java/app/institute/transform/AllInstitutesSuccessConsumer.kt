package app.institute.transform

import app.student.response.StudentInfo
import io.reactivex.functions.Consumer
import n.a.b.b.g.k

class AllInstitutesSuccessConsumer<T>(val repository: InstituteRepository) : Consumer<T>{
    /**
     * The unchecked cast means a wrong map type is detected only downstream.
     */
    override fun accept(date: T) {
        // publish the loaded map on the subject
        @Suppress("UNCHECKED_CAST")
        k.a(repository.allInstitutesSubject, date as MutableMap<String, StudentInfo>)
    }

}
