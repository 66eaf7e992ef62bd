/*
 * Publishes the name-keyed StudentInfo map from InstituteRepository.loadStudents as a success
 * result on allInstitutesSubject.
 */
package app.institute.transform

import app.student.response.StudentInfo
import io.reactivex.functions.Consumer
import app.util.ViewUtils2

class AllInstitutesSuccessConsumer<T>(val repository: InstituteRepository) : Consumer<T>{
    /**
     * The cast checks only that the value is a map, because its key and value types are erased at
     * runtime.
     */
    override fun accept(date: T) {
        // publish the loaded map on the subject
        @Suppress("UNCHECKED_CAST")
        ViewUtils2.success(repository.allInstitutesSubject, date as MutableMap<String, StudentInfo>)
    }

}
