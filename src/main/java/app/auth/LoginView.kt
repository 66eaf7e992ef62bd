/*
 * Presenter contract for login, adding one credential check to the base Presenter.
 */
package app.auth

import app.ui.mvp.Presenter

interface LoginView : Presenter {
    /** Checks [username] and [password] with the server; the screen then gets the user's details. */
    fun authenticate(username: String, password: String)
}
