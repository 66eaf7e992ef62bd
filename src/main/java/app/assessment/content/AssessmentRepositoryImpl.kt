/*
 * Implements the repository with two API services and the local download database, sending each
 * outcome to a subject as loading, empty, success or error. loadContent chains two requests: the
 * content's media list, then its assessment types, which are merged with the media into one
 * Detail. The types request starts only when the media list is non-empty, and downloaded items
 * take the place of their remote entries. addCoins and fetchAssessment each make a single request
 * to the coins service.
 */
package app.assessment.content

import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.assessment3.Assessment.AssessmentType
import app.assessment.dialog.AssessmentApi
import app.assessment.CoinsInfo
import app.assessment.AssessmentApi as CoinsUpdateApi
import app.model.coins.detail.AttributesResponse
import app.assignment.data.details.AssignmentListResponse
import app.activity.model2.Media
import app.activity.model2.Activity2
import com.brasaren.vpsjangipur.base.ElsaApplication
import app.util.applySchedulers
import app.util.database
import app.util.empty
import app.util.error
import app.util.loading
import app.util.success
import app.util.toMedia
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class AssessmentRepositoryImpl(private val context: ElsaApplication) : AssessmentRepository {
    /**
     * Every chain goes through applySchedulers with this provider.
     */
    private val schedulerProvider: SchedulerProvider = AppSchedulerProvider()
    private val mediaContentSubject = PublishSubject.create<Result<Activity2.Content.Detail>>()
    private val assessmentTypesSubject = PublishSubject.create<Result<AssessmentType.Detail>>()
    private val addCoinsSubject = PublishSubject.create<Result<AttributesResponse>>()
    private val fetchAssessmentSubject = PublishSubject.create<Result<AssignmentListResponse>>()
    private val assessmentService: AssessmentApi = AssessmentApi.getService()
    /**
     * A second type also named AssessmentApi, from another package, imported under this alias so
     * both services can be used here.
     */
    private val coinsUpdateService: CoinsUpdateApi = CoinsUpdateApi.service.getService()

    /**
     * Each getter returns the same subject, so every subscriber shares one stream of emissions.
     */
    override val mediaContentResponse: PublishSubject<Result<Activity2.Content.Detail>>
        get() = mediaContentSubject

    override val assessmentTypesResponse: PublishSubject<Result<AssessmentType.Detail>>
        get() = assessmentTypesSubject

    override val addCoinsModelResponse: PublishSubject<Result<AttributesResponse>>
        get() = addCoinsSubject

    override val fetchAssessmentResponse: PublishSubject<Result<AssignmentListResponse>>
        get() = fetchAssessmentSubject

    override fun loadContent(content: Activity2.Content, disposable: CompositeDisposable) {
        mediaContentSubject.loading(true)
        val contentObservable = assessmentService.getContentById(content.id)
            .map { handleMediaResponse(it) }

        // The types request is built inside this success handler, so it never runs when the media
        // request fails.
        val contentDisposable =
            contentObservable.applySchedulers(schedulerProvider).subscribe({ contentList ->
                if (contentList.isEmpty()) {
                    mediaContentSubject.empty()
                    return@subscribe
                }
                val typesObservable =
                    assessmentService.getAssessmentsByContentId(content.id)
                        .map { transformTypes(it) }
                        .map {
                            val contentDetail = Activity2.Content.Detail(content, it)
                            if (contentList.isNotEmpty()) {
                                // associateBy keeps the last download for a repeated
                                // detailContentId.
                                val downloadList =
                                    context.database.downloadDao()
                                        .contentItems
                                        .associateBy { item -> item.detailContentId }
                                val list = ArrayList<Media>()
                                // Keeps the remote order and swaps in local copies: remote [A, B,
                                // C] with only B downloaded gives [A, local B, C].
                                if (downloadList.isNotEmpty()) {
                                    // media that has been downloaded is replaced by its local copy
                                    for (i in contentList.indices) {
                                        if (downloadList.containsKey(contentList[i].detailId)) {
                                            downloadList[contentList[i].detailId]?.let { item -> list.add(item.toMedia()) }
                                        } else {
                                            list.add(contentList[i])
                                        }
                                    }
                                    contentDetail.details.addAll(list)
                                } else {
                                    contentDetail.details.addAll(contentList)
                                }
                            }
                            contentDetail
                        }
                // The inner subscription joins the same composite, so disposing it cancels the
                // second request too.
                disposable.add(
                    typesObservable.applySchedulers(schedulerProvider).subscribe({
                        if (it != null) {
                            mediaContentSubject.success(it)
                        } else {
                            mediaContentSubject.empty()
                        }
                    }, {
                        Timber.e(it)
                        mediaContentSubject.error(it)
                    })
                )

            }, {
                Timber.e(it)
                mediaContentSubject.error(it)
            })
        // Registered after subscribe has returned.
        disposable.add(contentDisposable)
    }

    override fun addCoins(coins: CoinsInfo, disposable: CompositeDisposable) {
        assessmentTypesSubject.loading(true)
        val assessmentTypesDisposable =
            coinsUpdateService.insertCoins(coins)
                .applySchedulers(schedulerProvider)
                .subscribe({
                    // Only addCoinsSubject gets the result or the error.
                    addCoinsSubject.success(it)
                }, {
                    Timber.e(it)
                    addCoinsSubject.error(it)
                })
        disposable.add(assessmentTypesDisposable)
    }

    override fun fetchAssessment(activityId: String, userId: String, disposable: CompositeDisposable) {
        assessmentTypesSubject.loading(true)
        val assessmentTypesDisposable =
            coinsUpdateService.getAssessmentProgress(activityId, userId)
                .applySchedulers(schedulerProvider)
                .subscribe({
                    // Only fetchAssessmentSubject gets the progress or the error.
                    fetchAssessmentSubject.success(it)
                }, {
                    Timber.e(it)
                    fetchAssessmentSubject.error(it)
                })
        disposable.add(assessmentTypesDisposable)
    }

    private fun handleMediaResponse(response: Media.Response): List<Media> {
        // The status check ignores case, and a null attributes or status compares false, which
        // gives an empty list.
        return if (response.attributes?.status.equals("success", ignoreCase = true)) {
            // Null entries are dropped, and null contents becomes an empty list.
            response.contents?.filterNotNull() ?: listOf()
        } else {
            listOf()
        }
    }

    /**
     * Builds type lists and an unlock flag; a status other than an exact, case-sensitive
     * "success", or any exception such as a null types list hitting !!, gives empty lists with a
     * null flag.
     */
    private fun transformTypes(response: AssessmentType.Response): AssessmentType.Detail {
        try {
            if (response.attributes?.status == "success") {
                val types: MutableList<AssessmentType> = ArrayList()
                val typesDisplayName: MutableList<String> = ArrayList()
                // stays true only while every type has a last score of at least 85
                var unlocked: Boolean? = true
                for (type in response.types!!) {
                    types.add(type)
                    typesDisplayName.add(type.type)
                    // After the first failing type, the types are still collected but their scores
                    // are not checked.
                    if (unlocked != true) continue
                    try {
                        // Last marks of 90, 85, 70 give true, true, then false; empty or null
                        // statuses give false; an exception from toInt is swallowed and leaves the
                        // flag unchanged.
                        if (!(type.statuses?.isNotEmpty() == true && type.statuses.last().marks.toInt() >= 85)) {
                            unlocked = false
                        }
                    } catch (e: Exception) {
                    }
                }
                // The flag is true or false here; null comes only from the fallback below.
                return AssessmentType.Detail(types, typesDisplayName, unlocked)
            }
        } catch (e: Exception) {
        }
        return AssessmentType.Detail(listOf(), listOf(), null)
    }
}
