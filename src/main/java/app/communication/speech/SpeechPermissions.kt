/*
 * Runtime permissions the speech screen asks for, which is only audio recording.
 */
package app.communication.speech

object SpeechPermissions {
    internal val permissions = arrayOf(
            android.Manifest.permission.RECORD_AUDIO
    )
}
