/*
 * Receives a student map from a stream and hands it to the presenter's view, if still attached.
 */
package app.fees2

import app.student.response.StudentInfo
import io.reactivex.functions.Consumer

class InstitutesConsumer<T : Any>(val it: FeesPresenter) : Consumer<T> {

    override fun accept(students: T) {
        // This is an unchecked cast; a value that is not a Map fails here with ClassCastException.
        val map = students as Map<String, StudentInfo>
        it.getView()?.showStudents(map)
    }

}
