/*
 * Contract for loading an activity's media contents for a student and publishing the results
 * through one shared subject.
 */
package app.curriculum.repository

import app.activity.model2.Media
import app.result.Result
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

interface CurriculumRepository {
    fun getContentsSubject(): PublishSubject<Result<List<Media>>>

    fun loadContents(studentId: String, activityId: String, disposable : CompositeDisposable)

}
