// Part of the small working replacement for Firebase JobDispatcher (not served): builds jobs checked by
// the driver's validator and hands them to the driver. Written from the callers.
package com.firebase.jobdispatcher

class FirebaseJobDispatcher(private val driver: Driver) {

    fun newJobBuilder(): Job.Builder = Job.Builder(ValidationEnforcer(driver.validator))

    fun schedule(job: Job) {
        driver.schedule(job)
    }
}
