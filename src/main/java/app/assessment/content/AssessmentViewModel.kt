package app.assessment.content

import android.app.Application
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

}
