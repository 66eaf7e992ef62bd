package app.files.uri

import android.annotation.TargetApi
import android.content.Context
import android.database.Cursor
import android.net.Uri

@TargetApi(19)
class UriPathResolver {
    /**
     *
     * Get the value of the data column for this Uri. This is useful for
     *
     * MediaStore Uris, and other file-based ContentProviders.
     *
     *
     * @param context The context.
     *
     * @param uri The Uri to query.
     *
     * @param selection (Optional) Filter used in the query.
     *
     * @param selectionArgs (Optional) Selection arguments used in the query.
     *
     * @return The value of the _data column, which is typically a file path.
     *
     */

    fun getDataColumn(
        context: Context, uri: Uri?, selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        // A null uri returns null before any query, so callers get the same result as for a
        // missing row.
        if (uri == null) return null
        val column = "_data"
        val projection = arrayOf(column)
        try {
            cursor = context.contentResolver.query(
                uri, projection, selection, selectionArgs,
                null
            )
            // Only the first row is read; an empty or null cursor falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                // Throws if the provider lacks the column; the catch turns that into a null
                // result.
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                val path = cursor.getString(columnIndex)
                return path
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on every path, including the early return of the path, so the cursor is closed
            // once.
            cursor?.close()
        }
        return null
    }
}
