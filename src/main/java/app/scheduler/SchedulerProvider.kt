/*
 * Declares the two RxJava schedulers, ui and io, that an implementation such as
 * AppSchedulerProvider supplies.
 */
package app.scheduler

import io.reactivex.Scheduler

interface SchedulerProvider {
    val ui: Scheduler
    val io: Scheduler
}
