/*
 * Keeps one JSON entry per activity id in a private preferences file, through a single shared
 * instance.
 */
package app.data.cache

import android.content.Context
import app.activity.model2.Activity2
import com.google.gson.Gson

/**
 * The content last played in each activity, kept in the app's preferences as JSON under the
 * activity's id.
 */
class ContentStore private constructor(context: Context) {

    /**
     * The application context keeps the singleton from holding the activity that first asked for
     * it.
     */
    private val preferences = context.applicationContext.getSharedPreferences("preference::content", Context.MODE_PRIVATE)

    fun save(activityId: String, content: Activity2.Content) {
        // A second save for the same id replaces the first; apply writes asynchronously.
        preferences.edit().putString(activityId, Gson().toJson(content)).apply()
    }

    companion object {
        @Volatile
        private var instance: ContentStore? = null

        fun getInstance(context: Context): ContentStore =
            instance ?: synchronized(this) { instance ?: ContentStore(context).also { instance = it } }
    }
}
