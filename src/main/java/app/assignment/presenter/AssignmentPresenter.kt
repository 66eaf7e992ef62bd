/*
 * Marker interface that ties the assignment screen's presenter to the shared MVP Presenter
 * contract without adding members.
 */
package app.assignment.presenter

import app.ui.mvp.Presenter

interface AssignmentPresenter : Presenter
