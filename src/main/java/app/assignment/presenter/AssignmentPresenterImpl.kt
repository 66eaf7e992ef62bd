/*
 * Runs the assignment screen's three service calls on the IO scheduler and delivers their results
 * to the view on the UI thread. Each call first turns the view's progress indicator on, and every
 * success and error handler turns it off. All subscriptions go into one CompositeDisposable that
 * detach clears. The view is held weakly, so handlers skip the view once it has been collected.
 */
package app.assignment.presenter

import app.assignment.data.BrasarenService
import app.assignment.data.CreateRequest
import app.scheduler.AppSchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.lang.ref.WeakReference

class AssignmentPresenterImpl(v: AssignmentView) : AssignmentPresenter {

	private val compositeDisposable = CompositeDisposable()
	override fun getDisposable(): CompositeDisposable =
		compositeDisposable

	private val lifecycleHelper = AppSchedulerProvider()
	private val apiService = BrasarenService.SERVICE.service
	private val view = WeakReference<AssignmentView>(v)

	override fun attach() {
	}

	override fun detach() {
		getDisposable().clear()
	}

	/**
	 * Read on every use instead of being cached, so after the view is collected each safe call
	 * below becomes a no-op.
	 */
	val assignmentView: AssignmentView?
		get() = view.get()

	fun loadContent(whichClass: String, board: String) {
		assignmentView?.isProcessing(true)
		// A status other than "success", in any letter case, becomes an empty list, so the view
		// shows nothing instead of getting an error.
		apiService.getBrasarenContent(whichClass, board)
				.map { response ->
					if (response.attributes?.status.equals("success", true)) {
						response.contents!!
					} else {
						emptyList()
					}
				}
				.observeOn(lifecycleHelper.ui)
				.subscribeOn(lifecycleHelper.io)
				.subscribe({ contentList ->
					assignmentView?.showContentList(contentList)
					assignmentView?.isProcessing(false)
				},{ error ->
					handleError(error)
				}).addTo(compositeDisposable)
	}

	fun loadContentFile(contentId: String) {
		assignmentView?.isProcessing(true)
		apiService.getContent(contentId)
				.observeOn(lifecycleHelper.ui)
				.subscribeOn(lifecycleHelper.io)
				.subscribe(ConsumerAdapter(HandleContentFileFunction(this)), ConsumerAdapter(HandleErrorFunction(this)))
				.addTo(compositeDisposable)
	}

	fun createAssignment(request: CreateRequest) {
		assignmentView?.isProcessing(true)
		apiService.createAssignment(request)
				.observeOn(lifecycleHelper.ui)
				.subscribeOn(lifecycleHelper.io)
				.subscribe(ConsumerAdapter(CreateAssignmentHandler(this)), ConsumerAdapter(CreateErrorHandler(this)))
				.addTo(compositeDisposable)
	}

	/**
	 * Shared by the catalogue and content-file requests, so a failed file load also replaces the
	 * shown list with an empty one.
	 */
	fun handleError(error: Throwable) {
		error.printStackTrace()
		assignmentView?.showContentList(emptyList())
		assignmentView?.isProcessing(false)
	}
}
