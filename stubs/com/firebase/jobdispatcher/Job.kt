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

        fun setService(service: Class<out JobService>): Builder = apply { serviceClassName = service.name }

        // The JVM names differ from the properties' setters, which have the same signatures.
        @JvmName("withTag")
        fun setTag(tag: String): Builder = apply { this.tag = tag }

        // A rescheduled job runs again at once here, so the strategy (its backoff) is taken and not kept.
        fun setRetryStrategy(retryStrategy: RetryStrategy): Builder = this

        @JvmName("withReplaceCurrent")
        fun setReplaceCurrent(replaceCurrent: Boolean): Builder = apply { this.replaceCurrent = replaceCurrent }

        @JvmName("withExtras")
        fun setExtras(extras: Bundle?): Builder = apply { this.extras = extras }

        fun build(): Job = validator.ensureValid(Job(this))
    }
}
