/*
 * Marker presenter type for the record-payment screen, adding nothing to Presenter.
 */
package ui.fees.presenter

import app.ui.mvp.Presenter

interface RecordPaymentPresenter : Presenter
