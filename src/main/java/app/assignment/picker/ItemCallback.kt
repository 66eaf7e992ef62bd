/*
 * View contract fixed to the base Presenter type, adding no members.
 */
package app.assignment.picker

import app.ui.mvp.MvpView
import app.ui.mvp.Presenter

interface ItemCallback: MvpView<Presenter>
