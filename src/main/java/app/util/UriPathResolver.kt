/*
 * Turns a document, content or file URI into a filesystem path where it can, and returns null
 * otherwise. Document URIs are handled by provider authority. External storage ids map to primary
 * storage, downloads are tried first by display name and then by id, and media documents are
 * looked up by _id in the matching MediaStore table. Other content URIs go through the data column
 * lookup, and file URIs give their path directly.
 */
package app.util

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import app.files.uri.UriPathResolver

fun resolvePath(context: Context, uri: Uri): String? {
    var path: String? = null
    val uriPathResolver = UriPathResolver()

    // DocumentProvider
    if (DocumentsContract.isDocumentUri(context, uri)) {
        when {
            "com.android.externalstorage.documents" == uri.authority -> {
                // The id is read as type, a colon, then a path relative to that volume. Only the
                // primary volume is mapped; any other volume leaves path null.
                val documentSegments = DocumentsContract.getDocumentId(uri)
                        .split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = documentSegments.first()

                if ("primary".equals(type, ignoreCase = true)) {
                    path = Environment.getExternalStorageDirectory().toString() + "/" + documentSegments[1]
                }
                // TODO handle non-primary volumes
            }
            "com.android.providers.downloads.documents" == uri.authority -> {
                // no actual file path is provided, but instead a content URI
                var resolved = false

                // Assumes the file sits directly in the public Download folder under its display
                // name. A returned row skips the id-based fallback.
                context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)?.use {
                    if (it.moveToFirst()) {
                        val displayName = it.getString(0)

                        path = Environment.getExternalStorageDirectory().toString() + "/Download/" + displayName
                        resolved = true
                    }
                }

                if (!resolved) {
                    val id = DocumentsContract.getDocumentId(uri)

                    when {
                        id.isEmpty() -> {
                        }
                        // A raw: id carries the path itself after the prefix. A numeric id is
                        // appended to the downloads content URI and resolved through the data
                        // column, and a non-numeric id leaves path null.
                        id.startsWith("raw:") -> path = id.replaceFirst("raw:".toRegex(), "")
                        else -> {
                            try {
                                val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads"), id.toLong())
                                path = uriPathResolver.getDataColumn(context, contentUri, null, null)
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }

                        }
                    }
                }
            }
            "com.android.providers.media.documents" == uri.authority -> {
                val documentSegments = DocumentsContract.getDocumentId(uri)
                        .split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = documentSegments.first()

                val contentUri = when (type) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> null
                }

                val selection = "_id=?"
                // The part after the colon is the row's _id within the table chosen by type.
                val selectionArgs = arrayOf(documentSegments[1])
                path = uriPathResolver.getDataColumn(context, contentUri, selection, selectionArgs)
            }
        }
        // MediaStore (and general)
    } else if ("content".equals(uri.scheme, ignoreCase = true)) {
        // For this authority the last path segment is taken as the path itself, with no query.
        path = when {
            "com.google.android.apps.photos.content" == uri.authority -> uri.lastPathSegment
            else -> uriPathResolver.getDataColumn(context, uri, null, null)
        }
    }// File
    else if ("file".equals(uri.scheme, ignoreCase = true)) {
        path = uri.path
    }
    return path
}
