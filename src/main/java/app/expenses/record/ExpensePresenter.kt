/*
 * Presenter for the expense recording screen; it adds nothing to Presenter itself.
 */
package app.expenses.record

import app.ui.mvp.Presenter

interface ExpensePresenter: Presenter
