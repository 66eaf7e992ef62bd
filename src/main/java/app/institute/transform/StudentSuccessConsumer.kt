/*
 * Publishes the name-keyed StudentDetailRecord map from InstituteRepository.loadClassStudents as a
 * success result on studentsSubject; only the map type is checked at runtime.
 */
package app.institute.transform

import app.student.response.StudentDetailRecord
import io.reactivex.functions.Consumer
import app.util.ViewUtils2

class StudentSuccessConsumer<T>(val repository: InstituteRepository) : Consumer<T>{
    override fun accept(date: T) {
        // publish the loaded map on the subject
        @Suppress("UNCHECKED_CAST")
        ViewUtils2.success(repository.studentsSubject, date as MutableMap<String, StudentDetailRecord>)
    }

}
