package app.util

import android.content.Context

/**
 * The shared helpers that screens call as `ViewUtils2.x(...)`.
 */
object ViewUtils2 {

    /** Reads a typed value of the SharedPreferences file [prefsName]; [default] gives the type. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getPreference(context: Context, prefsName: String, key: String, default: T): T {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        return when (default) {
            is Boolean -> prefs.getBoolean(key, default)
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Float -> prefs.getFloat(key, default)
            else -> prefs.getString(key, default as String?)
        } as T
    }

    /** Writes a typed value to the SharedPreferences file [prefsName]. */
    fun <T> setPreference(context: Context, prefsName: String, key: String, value: T) {
        val editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value as String?)
        }
        editor.apply()
    }
}
