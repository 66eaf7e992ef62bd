// Plain stand-in for Firebase Instance ID (the real SDK needs Google services at run time): only the
// members this app calls; written from the callers. The token fetch completes at once and hands its
// listener one token made for this process.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstanceId private constructor() {

    private val result: InstanceIdResult = object : InstanceIdResult {
        override val token: String = UUID.randomUUID().toString()
    }

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(result)

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
