// Part of the small working replacement for Firebase JobDispatcher (not served): only the members this
// app calls; written from the callers. The builder's fields are set directly, then build() checks them.
// Every trigger runs the job at once, and a scheduled job is never pending, so nothing is replaced.
package com.firebase.jobdispatcher

import android.os.Bundle

class Job private constructor(builder: Builder) {
    val service: String? = builder.serviceClassName
    val tag: String? = builder.tag
    val extras: Bundle? = builder.extras

    class Builder(private val validator: ValidationEnforcer) {
        var serviceClassName: String? = null
        var tag: String? = null
        var trigger: Trigger = Trigger.NOW
        var replaceCurrent: Boolean = false
        var extras: Bundle? = null

        fun build(): Job = validator.ensureValid(Job(this))
    }
}
