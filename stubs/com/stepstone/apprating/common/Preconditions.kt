// Small working replacement for stepstone's app-rating dialog (com.stepstone.apprating is not
// served): only the members this app calls; written from the callers.
package com.stepstone.apprating.common

object Preconditions {

    @JvmStatic
    fun checkArgument(expression: Boolean, errorMessage: String) {
        require(expression) { errorMessage }
    }

    @JvmStatic
    fun checkNotNull(reference: Any?, errorMessage: String) {
        requireNotNull(reference) { errorMessage }
    }
}
