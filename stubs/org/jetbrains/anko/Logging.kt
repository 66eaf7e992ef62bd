// Stand-in for Anko's AnkoLogger (anko-commons is not served): only the members this app calls;
// written from the callers. Messages go to logcat under the class's simple name.
package org.jetbrains.anko

import android.util.Log

interface AnkoLogger {
    val loggerTag: String
        get() = javaClass.simpleName.take(23)
}

inline fun AnkoLogger.info(message: () -> Any?) {
    // Anko's info checks Log.isLoggable first; here the message is always built and logged.
    Log.i(loggerTag, message()?.toString() ?: "null")
}

fun AnkoLogger.error(message: Any?) {
    Log.e(loggerTag, message?.toString() ?: "null")
}
