package app.assistant.ui2

/**
 * Stateless, so one shared instance serves every dialog; it only dismisses the dialog passed in.
 */
object DismissDialogAction : (d.c.a.a) -> Unit {
    override fun invoke(dialog: d.c.a.a) {
        dialog.dismiss()
    }
}
