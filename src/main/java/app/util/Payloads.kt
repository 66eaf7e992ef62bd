package app.util

import app.activity.model2.Media

/** A new activity status report, filled by [populate]. */
fun buildPayload(populate: (Media.Status) -> Unit): Media.Status = Media.Status().apply(populate)
