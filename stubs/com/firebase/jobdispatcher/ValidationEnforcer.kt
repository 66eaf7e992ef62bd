// Part of the small working replacement for Firebase JobDispatcher (not served): only the members this
// app calls; written from the callers. A job that fails its validator is not built.
package com.firebase.jobdispatcher

class ValidationEnforcer(private val validator: JobValidator) {

    fun ensureValid(job: Job): Job {
        val errors = validator.validate(job)
        require(errors == null) { "JobParameters is invalid: " + errors!!.joinToString() }
        return job
    }
}
