/*
 * Publishes the name-keyed StudentRecord map from InstituteRepository.loadMockTestsByClass as a
 * success result on instituteStudentsSubject; only the map type is checked at runtime.
 */
package app.institute.transform

import app.student.response.StudentRecord
import io.reactivex.functions.Consumer
import app.util.ViewUtils2

class InstituteStudentSuccessConsumer<T>(val repository: InstituteRepository) : Consumer<T>{
    override fun accept(date: T) {
        // publish the loaded map on the subject
        @Suppress("UNCHECKED_CAST")
        ViewUtils2.success(repository.instituteStudentsSubject, date as MutableMap<String, StudentRecord>)
    }

}
