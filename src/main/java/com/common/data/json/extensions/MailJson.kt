package com.common.data.json.extensions

import app.classroom.activity.MailMessage

/** The mail service's request body for one message: a list holding it alone, as the send call takes. */
fun MailMessage.toJson(): List<MailMessage?> = listOf(this)
