package app.contest.dialog

import app.contest.ContestService
import io.reactivex.disposables.CompositeDisposable

class AssessmentRepository : ContestCallbacks {
    /**
     * The service is created once for each repository instance, at construction.
     */
    val assessmentService = ContestService.creator.getService()
    // a new CompositeDisposable is handed out on every access
    override fun getDisposable() = CompositeDisposable()
}
