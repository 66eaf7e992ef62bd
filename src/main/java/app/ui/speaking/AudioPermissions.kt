/*
 * The one permission array that the audio request asks for.
 */
package app.ui.speaking

/**
 * Recording the spoken answer needs the microphone only.
 */
object AudioPermissions {
    val PERMISSIONS = arrayOf(
            android.Manifest.permission.RECORD_AUDIO
    )
}
