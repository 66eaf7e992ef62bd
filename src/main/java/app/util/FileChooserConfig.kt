/*
 * The four MIME types offered when an attachment is picked, in the order offered.
 */
package app.util

/**
 * The document types offered when a file is chosen as an attachment: PDF, Word and plain text.
 */
object FileChooserConfig {
    val mimeTypes = arrayOf(
        "application/pdf",
        "application/msword",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "text/plain"
    )
}
