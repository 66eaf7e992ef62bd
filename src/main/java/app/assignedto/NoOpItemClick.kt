/*
 * Shared AssignmentInfo handler that does nothing, used as the adapter's itemClick.
 */
package app.assignedto

import app.assignment.data.AssignmentInfo

internal object NoOpItemClick : (AssignmentInfo) -> Unit{

    override fun invoke(it: AssignmentInfo) {
        // No Op
    }
}
