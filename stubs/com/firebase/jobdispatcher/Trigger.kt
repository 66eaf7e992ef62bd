// Part of the small working replacement for Firebase JobDispatcher (not served): only the trigger this
// app uses, NOW (run as soon as it is scheduled). Written from the callers.
package com.firebase.jobdispatcher

class Trigger private constructor() {
    companion object {
        @JvmField
        val NOW = Trigger()
    }
}
