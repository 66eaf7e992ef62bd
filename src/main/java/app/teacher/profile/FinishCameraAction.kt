/*
 * A callback for a StudentProfileFragment that hides its host's loader, then calls finishAffinity
 * on that host.
 */
package app.teacher.profile

class FinishCameraAction(private val activity: StudentProfileFragment) : (StudentProfileFragment) -> Unit {
    override fun invoke(it: StudentProfileFragment) {
        activity.activity?.hideLoader()
        activity.activity?.finishAffinity()
    }

}
