// Plain stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the real SDK needs Google
// services at run time): only the members this app overrides; written from the callers. Nothing is
// delivered here: a test calls onMessageReceived/onNewToken itself.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage) {
    }

    open fun onNewToken(token: String) {
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
