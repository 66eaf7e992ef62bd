/*
 * Callback that receives an activity model when the host reports it is ready.
 */
package app.mail.ui

import app.activity.model3.Activity as Activity2

interface AssessmentHostListener {
    fun onHostReady(host: Activity2)
}
