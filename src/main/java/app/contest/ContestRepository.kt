/*
 * Contest data source: some methods start loading for a user id and role, or for a user id alone,
 * and put their work in the caller's CompositeDisposable. Others expose PublishSubjects that emit
 * Result-wrapped contests, levels and leaderboard data.
 */
package app.contest

import app.result.Result
import app.util.pair.KeyValuePair

interface ContestRepository {

    fun getUserProfile(): io.reactivex.subjects.PublishSubject<Result<Contest>>

    fun loadUserContests(userId: String, userRole: String, disposables: io.reactivex.disposables.CompositeDisposable)

    fun refreshUserContests(userId: String, userRole: String, disposables: io.reactivex.disposables.CompositeDisposable)

    fun getContestList(): io.reactivex.subjects.PublishSubject<Result<List<Contest.Level>>>

    fun getLeaderBoard(): io.reactivex.subjects.PublishSubject<Result<Pair<KeyValuePair?, List<Contest.Leaderboard.Participant>>>>

    fun loadUserRewards(userId: String, disposables: io.reactivex.disposables.CompositeDisposable)
}
