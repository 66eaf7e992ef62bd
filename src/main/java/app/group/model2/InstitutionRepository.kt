/*
 * Declares group creation and listing. Each call returns nothing, and its result, loading state
 * and errors are emitted on the matching outcome subject.
 */
package app.group.model2

import app.group.model.Group
import app.group.model.GroupResult
import app.result.Result
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.Subject

interface InstitutionRepository {
    fun getCreateOutcome(): Subject<Result<GroupResult>>
    fun createGroup(institutionId: String, groupName: String, userId: String, disposable: CompositeDisposable)
    fun fetchGroups(institutionId: String, disposable: CompositeDisposable)
    fun getGroupsOutcome(): Subject<Result<List<Group>>>
}
