// Part of the small working replacement for Firebase JobDispatcher (not served): checks a job and
// returns its errors, or null when it is valid. Written from the callers.
package com.firebase.jobdispatcher

fun interface JobValidator {
    fun validate(job: Job): List<String>?
}
