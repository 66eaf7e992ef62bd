/*
 * View side of login, which can also display the returned user details.
 */
package app.auth

import app.ui.mvp.MvpView

interface LoginScreen : MvpView<LoginView> {
    fun showStudentDetails(details: StudentDetails)
}
