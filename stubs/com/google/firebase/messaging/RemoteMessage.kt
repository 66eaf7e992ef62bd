// Plain stand-in for Firebase Cloud Messaging's RemoteMessage: only the members this app reads (the
// data payload and the notification's title and body); written from the callers.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>, val notification: Notification? = null) {

    class Notification(val title: String?, val body: String?)
}
