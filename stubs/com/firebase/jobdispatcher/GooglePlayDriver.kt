// Small working replacement for Firebase JobDispatcher's GooglePlayDriver (the library is not served):
// only the members this app calls; written from the callers. Scheduling starts the job's JobService
// at once (the only trigger the app uses is Trigger.NOW), with the job's tag and extras.
package com.firebase.jobdispatcher

import android.content.ComponentName
import android.content.Context

class GooglePlayDriver(private val context: Context) : Driver {

    /** Rejects a job that names no service or no tag. */
    override val validator = JobValidator { job ->
        val errors = ArrayList<String>()
        if (job.service.isNullOrEmpty()) errors.add("Service can't be empty")
        if (job.tag.isNullOrEmpty()) errors.add("Tag can't be empty")
        if (errors.isEmpty()) null else errors
    }

    override val isAvailable: Boolean
        get() = true

    override fun schedule(job: Job) {
        context.startService(JobService.createIntent(ComponentName(context, job.service!!), job.tag, job.extras))
    }
}
