package app.contest

import app.result.Result
import app.util.pair.KeyValuePair

interface ContestRepository {

    fun getUserProfile(): r.c.a0.b<Result<Contest?>>

    fun loadUserContests(userId: String, userRole: String, disposables: r.c.u.b)

    fun refreshUserContests(userId: String, userRole: String, disposables: r.c.u.b)

    fun getContestList(): r.c.a0.b<Result<List<Contest.Level>?>>

    fun getLeaderBoard(): r.c.a0.b<Result<Pair<KeyValuePair?, List<Contest.Leaderboard.Participant>?>?>>

    fun loadUserRewards(userId: String, disposables: r.c.u.b)
}
