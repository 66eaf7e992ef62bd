/*
 * Declares the data source behind assessment screens as four PublishSubject streams of Result
 * values, each fed by one load method. Callers subscribe to a stream before calling its method,
 * because a PublishSubject passes items only to observers subscribed at that moment.
 */
package app.assessment.content

import app.result.Result
import app.assessment3.Assessment.AssessmentType
import app.assessment.CoinsInfo
import app.model.coins.detail.AttributesResponse
import app.assignment.data.details.AssignmentListResponse
import app.activity.model2.Activity2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

interface AssessmentRepository {

    val mediaContentResponse: PublishSubject<Result<Activity2.Content.Detail>>
    val assessmentTypesResponse: PublishSubject<Result<AssessmentType.Detail>>
    val addCoinsModelResponse: PublishSubject<Result<AttributesResponse>>
    val fetchAssessmentResponse: PublishSubject<Result<AssignmentListResponse>>

    /**
     * Each method adds its Rx subscriptions to the given composite, so clearing it stops any
     * request still in flight.
     */
    fun loadContent(content: Activity2.Content, disposable: CompositeDisposable)

    fun addCoins(coins: CoinsInfo, disposable: CompositeDisposable)

    fun fetchAssessment(activityId: String, userId: String, disposable: CompositeDisposable)

}
