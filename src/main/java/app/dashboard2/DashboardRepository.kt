/*
 * Splits dashboard work into fetch calls that return nothing and PublishSubject streams that carry
 * Result values. A PublishSubject only passes on items emitted after a subscriber attaches, so
 * callers should observe before fetching. Each fetch takes a CompositeDisposable owned by the
 * caller.
 */
package app.dashboard2

import app.account.User
import app.gratitude.response.ResponseBody
import app.model.vote.VoteResponse
import app.result.Result
import app.wod.Wod

interface DashboardRepository {
    fun fetchDashboard(userId: String, date: String, role: String, disposable: io.reactivex.disposables.CompositeDisposable)
    fun fetchTeacherVotes(usedId: String, disposable: io.reactivex.disposables.CompositeDisposable)
    fun updateUser(user: User, disposable: io.reactivex.disposables.CompositeDisposable)
    fun fetchGratitude(mobileNo: String, email: String, disposable: io.reactivex.disposables.CompositeDisposable)
    fun fetchWordOfTheDay(date: String, disposable: io.reactivex.disposables.CompositeDisposable)

    fun observeMenuList(): io.reactivex.subjects.PublishSubject<Result<Pair<List<Menu2>, String>>>
    fun observeStatus(): io.reactivex.subjects.PublishSubject<Result<Wod>>
    fun observeProfile(): io.reactivex.subjects.PublishSubject<Result<User>>
    fun observeBoolean(): io.reactivex.subjects.PublishSubject<Result<Boolean>>
    fun observeResult(): io.reactivex.subjects.PublishSubject<Result<Any>>
    fun observeAttributes(): io.reactivex.subjects.PublishSubject<Result<ResponseBody>>
    fun observeMenus(): io.reactivex.subjects.PublishSubject<Result<VoteResponse>>
}
