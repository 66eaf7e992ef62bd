package app.assignedto

/**
 * Cancel callback for the video dialog; it only closes it.
 */
object DismissVideoDialog :
    (d.c.a.a) -> Unit {
    override fun invoke(dialog: d.c.a.a) {
        dialog.dismiss()
    }
}
