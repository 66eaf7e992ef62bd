/*
 * Records login state in the "prefs::session" store. saveCredentials writes the username and
 * password and raises the login and intro flags. isLoggedIn reads the login flag, which gives
 * false until saveCredentials has run once.
 */
package app.account

import android.content.Context
import android.content.ContextWrapper
import app.util.ViewUtils2

class SessionPrefs(ctx: Context): ContextWrapper(ctx)
{
    companion object
    {
        fun isLoggedIn(context: Context): Boolean { return ViewUtils2.getPreference(context, "prefs::session", "prefKeyHasLogin", false) }
    }

    fun saveCredentials(username: String, password: String)
    {
        ViewUtils2.setPreference(this, "prefs::session", "prefKeyUsername", username)
        ViewUtils2.setPreference(this, "prefs::session", "prefKeyPassword", password)

        // Set a SharedPreferences key-value pair to indicate
        // that the user has logged in at least one time.
        ViewUtils2.setPreference(this, "prefs::session", "prefKeyHasLogin", true)
        // Set alongside the login flag, so both flags are true after any save.
        ViewUtils2.setPreference(this, "prefs::session", "prefKeyHasSeenIntro", true)
    }
}
