package app.assignedto

/**
 * Cancel callback for the audio dialog; it only closes it.
 */
object DismissAudioDialog :
    (d.c.a.a) -> Unit {
    override fun invoke(dialog: d.c.a.a) {
        dialog.dismiss()
    }
}
