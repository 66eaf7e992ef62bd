// Plain stand-in for Firebase Instance ID's InstanceIdResult: only the member this app reads.
package com.google.firebase.iid

interface InstanceIdResult {
    val token: String
}
