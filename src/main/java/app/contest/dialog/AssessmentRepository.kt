package app.contest.dialog

import app.contest.ContestService
import io.reactivex.disposables.CompositeDisposable

class AssessmentRepository : ContestCallbacks {
    /**
     * The service is created once for each repository instance, at construction.
     */
    val assessmentService = ContestService.creator.getService()
    // the same CompositeDisposable is handed out on every access
    private val disposable = CompositeDisposable()
    override fun getDisposable() = disposable
}
