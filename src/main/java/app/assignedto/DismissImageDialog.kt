package app.assignedto

/**
 * Cancel callback for the image dialog; it only closes it.
 */
object DismissImageDialog :
    (d.c.a.a) -> Unit {
    override fun invoke(dialog: d.c.a.a) {
        dialog.dismiss()
    }
}
