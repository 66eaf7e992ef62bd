/*
 * Holds LiveData for the student-list screen and starts no requests itself. ClassListConsumer,
 * StudentRegistrationConsumer and their error counterparts write classes and students, and a null
 * value means failure.
 */
package app.fees.data

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.model.response2.ResponseData
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.student.parcel.ParcelableResponse

class StudentListViewModel : BaseViewModel() {

    val schedulers: SchedulerProvider = AppSchedulerProvider()
    val service = StudentListService.factory.getService()

    val classes: MutableLiveData<ParcelableResponse> = MutableLiveData()
    val students: MutableLiveData<ResponseData> = MutableLiveData()

}
