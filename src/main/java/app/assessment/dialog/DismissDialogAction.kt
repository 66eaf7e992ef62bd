package app.assessment.dialog

object DismissDialogAction : ((d.c.a.a) -> Unit) {
    override fun invoke(it : d.c.a.a) {
        it.dismiss()
    }
}
