package quiz

/**
 * Single stateless instance that only dismisses the dialog and leaves the activity open.
 */
object DialogDismisser : (d.c.a.a) -> Unit {
    override fun invoke(dialog: d.c.a.a) {
        dialog.dismiss()
    }
}
