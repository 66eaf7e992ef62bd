package app.account

import android.content.Context
import android.content.ContextWrapper
import n.a.b.b.g.k

class SessionPrefs(ctx: Context): ContextWrapper(ctx)
{
    companion object
    {
        fun isLoggedIn(context: Context): Boolean { return k.a(context, "prefs::session", "prefKeyHasLogin", false) }
    }

    fun saveCredentials(username: String, password: String)
    {
        k.b(this, "prefs::session", "prefKeyUsername", username)
        k.b(this, "prefs::session", "prefKeyPassword", password)

        // Set a SharedPreferences key-value pair to indicate
        // that the user has logged in at least one time.
        k.b(this, "prefs::session", "prefKeyHasLogin", true)
        k.b(this, "prefs::session", "prefKeyHasSeenIntro", true)
    }
}
