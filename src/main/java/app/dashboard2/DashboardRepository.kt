package app.dashboard2

import app.account.User
import app.gratitude.response.ResponseBody
import app.model.vote.VoteResponse
import app.result.Result
import app.wod.Wod

interface DashboardRepository {
    fun fetchDashboard(userId: String, date: String, role: String, disposable: r.c.u.b)
    fun checkStatus(userCode: String, disposable: r.c.u.b)
    fun updateProfile(user: User, disposable: r.c.u.b)
    fun submitVote(dashboardId: String, votedFor: String, disposable: r.c.u.b)

    fun observeMenuList(): r.c.a0.b<Result<Pair<List<Menu2>, String>>>
    fun observeStatus(): r.c.a0.b<Result<Wod>>
    fun observeProfile(): r.c.a0.b<Result<User>>
    fun observeBoolean(): r.c.a0.b<Result<Boolean>>
    fun observeResult(): r.c.a0.b<Result<Any>>
    fun observeAttributes(): r.c.a0.b<Result<ResponseBody>>
    fun observeMenus(): r.c.a0.b<Result<VoteResponse>>
}
