/*
 * Holds a content service fetched once per view model and an observable assignment status holder,
 * created empty in init so observers start with no value.
 */
package app.assignment.picker

import androidx.lifecycle.MutableLiveData
import app.assignment.model.ContentServiceApi
import app.assignment.data.AssignmentStatusResponse
import app.core.viewmodel.BaseViewModel

class AssignmentViewModel: BaseViewModel() {
    private val service: ContentServiceApi = ContentServiceApi.getService()
    val uiState: MutableLiveData<AssignmentStatusResponse>
    init
    {
        uiState = MutableLiveData<AssignmentStatusResponse>()
    }
    private val result = MutableLiveData<Any>()
}
