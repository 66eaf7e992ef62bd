/*
 * View contract the presenter calls to show the catalogue or one content file, and to react to a
 * created assignment.
 */
package app.assignment.presenter

import app.assignment.data.ContentItem
import app.assignment.model.AssignmentResponse
import app.ui.mvp.MvpView

interface AssignmentView : MvpView<AssignmentPresenter> {
	fun showContentList(contentList: List<ContentItem>)
	fun showContentFile(contentFile: AssignmentResponse)
	fun onAssignmentCreated()
}
