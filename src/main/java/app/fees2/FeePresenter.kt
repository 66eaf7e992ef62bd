/*
 * Marker presenter type for the fees screen, adding nothing to Presenter.
 */
package app.fees2

import app.ui.mvp.Presenter

interface FeePresenter: Presenter
