package app.assessment.content

import android.app.Application
import app.activity.model2.Activity2
import app.assessment.CoinsInfo
import app.viewmodel.LoadingViewModel
import com.brasaren.vpsjangipur.base.ElsaApplication
import app.util.toLiveData

class AssessmentViewModel(ctx: Application) : LoadingViewModel(ctx) {
    /**
     * The cast throws ClassCastException unless the application is an ElsaApplication.
     */
    private val assessmentRepository: AssessmentRepository =
        AssessmentRepositoryImpl(ctx as ElsaApplication)

    /**
     * Each LiveData subscribes lazily, on first access. Because the sources are PublishSubjects,
     * anything emitted before that access is lost.
     */
    val mediaContentResponse by lazy {
        (assessmentRepository.mediaContentResponse)
            .toLiveData(disposables)
    }

    val assessmentTypesResponse by lazy {
        assessmentRepository.assessmentTypesResponse
            .toLiveData(disposables)
    }

    val addCoinsModelResponse by lazy {
        assessmentRepository.addCoinsModelResponse
            .toLiveData(disposables)
    }

    val fetchAssessmentResponse by lazy {
        assessmentRepository.fetchAssessmentResponse
            .toLiveData(disposables)
    }

    /** Loads the media of [content] and its assessment types into [mediaContentResponse]. */
    fun getContent(content: Activity2.Content) = assessmentRepository.loadContent(content, disposables)

    /**
     * The video player's names for the same streams: [contentMedia] is [mediaContentResponse]
     * (an Activity2.Content.Detail: content, assessmentDetail, details), [updatedCoins] answers
     * [updateCoins] with an app.model.coins.detail.AttributesResponse, and [assessmentStatus]
     * answers [loadAssessmentStatus] with the content's assessment progress
     * (app.assignment.data.details.AssignmentListResponse).
     */
    val contentMedia
        get() = mediaContentResponse

    fun loadContentMedia(content: Activity2.Content) = getContent(content)

    val updatedCoins
        get() = addCoinsModelResponse

    fun updateCoins(coins: CoinsInfo) = assessmentRepository.addCoins(coins, disposables)

    val assessmentStatus
        get() = fetchAssessmentResponse

    fun loadAssessmentStatus(contentId: String, userId: String) =
        assessmentRepository.fetchAssessment(contentId, userId, disposables)
}
