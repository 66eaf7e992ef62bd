/*
 * A callback that hides the host activity's loader, then finishes that activity and those below it
 * in the task with the same affinity.
 */
package app.teacher.profile

/**
 * Finishes affinity and hides the loader
 */
class FinishAffinityHandler(private val fragment: TeacherProfileFragment) : (TeacherProfileFragment) -> Unit {
    override fun invoke(it: TeacherProfileFragment) {
        fragment.activity?.hideLoader()
        fragment.activity?.finishAffinity()
    }

}
