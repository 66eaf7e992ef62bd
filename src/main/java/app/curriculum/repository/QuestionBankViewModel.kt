/*
 * Exposes the singleton curriculum repository's contents subject as LiveData, tied to this view
 * model's disposables. It also reads the student id from profile prefs, lazily, on first access.
 */
package app.curriculum.repository

import android.app.Application
import app.viewmodel.LoadingViewModel
import com.brasaren.vpsjangipur.base.ElsaApplication
import app.util.toLiveData
import app.account.ProfilePrefs

class QuestionBankViewModel(app : Application) : LoadingViewModel(app) {

    init {
        // The application is expected to be an ElsaApplication
        app as ElsaApplication
    }

    private val repository = CurriculumRepositoryImpl.getInstance()

    val mStudentId by lazy {
        ProfilePrefs.getStudentId(app)
    }

    val suggestionResponse by lazy {
        repository.getContentsSubject().toLiveData(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing the singleton makes the next getInstance call build a new repository with a
        // fresh, empty subject.
        CurriculumRepositoryImpl.INSTANCE = null
    }
}
