// Part of the small working replacement for Firebase JobDispatcher (not served): what a dispatcher
// schedules its jobs through. Written from the callers.
package com.firebase.jobdispatcher

interface Driver {
    val isAvailable: Boolean
    val validator: JobValidator
    fun schedule(job: Job)
}
