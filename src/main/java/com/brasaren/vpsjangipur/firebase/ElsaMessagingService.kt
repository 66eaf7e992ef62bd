/*
 * Turns each incoming push message into a system notification. It reads routing fields from the
 * data payload, falls back to the notification payload for title and body, optionally downloads an
 * image, picks the screen to open from the source field and login state, and posts the result
 * under a random id. Every message also sets the app-notification flag and sends a local
 * broadcast, even when no notification is shown. When the push token changes, signed-in users get
 * an upload scheduled through TokenJobService.
 */
package com.brasaren.vpsjangipur.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.account.ProfilePrefs
import app.account.SessionPrefs
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.contest.myContest.MyContestDashboardActivity
import com.brasaren.vpsjangipur.ui.contest.request.WorkshopRequestActivity
import com.brasaren.vpsjangipur.ui.contest.young_ruskin.YoungRuskinBondActivity
import com.brasaren.vpsjangipur.ui.curriculum.ui.CurriculumDashboardActivity
import com.brasaren.vpsjangipur.ui.splash.SplashScreenActivity
import com.brasaren.vpsjangipur.ui.wod.WodActivity
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.io.InputStream
import java.net.URL
import kotlin.random.Random
import timber.log.Timber

class ElsaMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val messageData: Map<String, String> = message.data
        messageData.isEmpty()
        Timber.d("Message data payload: ${message.data}")
        // The flag and the broadcast below run before any check, so the app hears of every
        // message, including those that end up only logged.
        ProfilePrefs.setAppNotification(this, "1")
        val source = messageData["sourceAppId"]
        val notificationId = messageData["AppMessageId"]
        val userId = messageData["userId"]
        val imageUrl = messageData["image-url"]
        val dashboardId = messageData["dashboard_id"]
        // Only receivers registered with LocalBroadcastManager for this exact action get it, and
        // it stays inside the app's process.
        val intent = Intent("custom-event-name")
        intent.putExtra("message", "1")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        // Create notification title and body either from data payload or
        // notification payload
        val title = messageData["title"] ?: message.notification?.title
        val body = messageData["message"] ?: message.notification?.body

        var bitmap: Bitmap? = null
        // Get the notification image from the url.
        if (!imageUrl.isNullOrEmpty()) {
            // FirebaseMessagingService calls onMessageReceived off the main thread, which lets
            // submit().get() block here until Glide delivers the bitmap or throws.
            try {
                // Load the image as a bitmap and wait for the result.
                val requestBuilder = Glide.with(this).asBitmap().load(imageUrl)
                val futureTarget = requestBuilder.submit(Int.MIN_VALUE, Int.MIN_VALUE)
                bitmap = futureTarget.get()
            } catch (e: Exception) {
                Timber.d(e, "Glide fetch bitmap from url failed.")
                try {
                    // If Glide fails, the same URL is fetched directly and decoded. If that also
                    // fails, bitmap stays null and the notification uses the text style.
                    val connection = URL(imageUrl).openConnection()
                    connection.doInput = true
                    connection.connect()
                    val input: InputStream = connection.getInputStream()
                    bitmap = BitmapFactory.decodeStream(input)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

        // A notification is posted only when both title and body are non-empty; otherwise the
        // message is just logged.
        if (!title.isNullOrEmpty() && !body.isNullOrEmpty()) {
            val channelId = getString(R.string.elsa_notification_channel_id)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            // Signed-out users always open the splash screen. For signed-in users the source field
            // picks the screen, and an unknown or missing source also leads to the splash screen.
            // For example, source YNGRB without dashboard_id opens YoungRuskinBondActivity with
            // "21".
            val intentTarget = if (SessionPrefs.isLoggedIn(this)) {
                when (source) {
                    "WOTD" -> {
                        // Word of the day
                        org.jetbrains.anko.internals.AnkoInternals.createIntent(this, WodActivity::class.java, emptyArray())
                    }
                    "BKFRGAMES" -> {
                        // Workshop request
                        org.jetbrains.anko.internals.AnkoInternals.createIntent(this, WorkshopRequestActivity::class.java, emptyArray())
                    }
                    "PLCNTST" -> {
                        // Contest
                        org.jetbrains.anko.internals.AnkoInternals.createIntent(this, MyContestDashboardActivity::class.java, emptyArray())
                    }
                    "YNGRB" -> {
                        // Young Ruskin Bond
                        YoungRuskinBondActivity.createIntent(this, dashboardId ?: "21")
                    }
                    "TRENDING" -> {
                        // Trending new dashboard
                        org.jetbrains.anko.internals.AnkoInternals.createIntent(this, CurriculumDashboardActivity::class.java, emptyArray())
                    }
                    else -> {
                        org.jetbrains.anko.internals.AnkoInternals.createIntent(this, SplashScreenActivity::class.java, emptyArray())
                    }
                }
            } else {
                // Not logged in
                org.jetbrains.anko.internals.AnkoInternals.createIntent(this, SplashScreenActivity::class.java, emptyArray())
            }

            // Pass the notification id and source.
            if (source != null) {
                // Extras are added only when the field exists, so the opened screen sees absent
                // keys rather than null values.
                intentTarget.putExtra("app_source_id", source)
            }
            if (notificationId != null) {
                intentTarget.putExtra("notification_id", notificationId)
            }

            // Set the user id if available
            if (userId != null) {
                intentTarget.putExtra("user_id", userId)
            }
            // Setup Pending intent to handle the notification tap event
            val pendingIntent: PendingIntent? =
                if (SessionPrefs.isLoggedIn(this) &&
                    source in listOf("TRENDING", "WOTD", "YNGRB", "PLCNTST")
                ) {
                    // For a signed-in user with one of these four sources, the target is wrapped
                    // with its manifest-declared parent stack, so Back returns through the
                    // parents. Every other case, BKFRGAMES included, opens the target alone with
                    // request code 2002. Because of FLAG_UPDATE_CURRENT, a later intent matching
                    // on all but extras with the same request code rewrites the extras of the
                    // existing PendingIntent.
                    TaskStackBuilder.create(this)
                        .run {
                            addNextIntentWithParentStack(intentTarget)
                            // Get the PendingIntent containing the entire back stack
                            getPendingIntent(
                                0,
                                PendingIntent.FLAG_UPDATE_CURRENT)
                        }
                } else { PendingIntent.getActivity(
                        this,
                        2002,
                        intentTarget,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    ) }

            val notificationBuilder = NotificationCompat
                .Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_elsa_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

            // Set the Notification Channel for the Notification Manager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later, sound, vibration and lights belong to the channel, which
                // is created for every notification. Re-creating an existing channel id keeps its
                // earlier importance and sound. Older versions take the sound on the builder
                // instead.
                val notificationManager: NotificationManager = ViewUtils2.notificationManager(this)
                // Create the NotificationChannel
                val name = "Sample Academy"
                val descriptionText = ViewUtils2.getString(this, R.string.elsa_notification_channel_desc)
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val mChannel = NotificationChannel(channelId, name, importance)
                mChannel.description = descriptionText
                // Configure the notification channel.
                val soundAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
                mChannel.setSound(defaultSoundUri, soundAttributes)
                mChannel.setShowBadge(true)
                mChannel.enableVibration(true)
                mChannel.enableLights(true)
                notificationManager.createNotificationChannel(mChannel)
            } else {
                notificationBuilder.setSound(defaultSoundUri)
            }

            // Setup the big Picture Style notification
            if (bitmap == null) {
                // Without an image, the launcher icon and expandable body text are used. With one,
                // the image is both the large icon and the expanded picture, and the body becomes
                // its summary.
                notificationBuilder.setLargeIcon(
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                    .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            } else {
                notificationBuilder
                    .setLargeIcon(bitmap)
                    .setStyle(NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .setSummaryText(body))
            }
            // A fresh random id per message keeps earlier notifications from being replaced.
            val notificationId = Random.nextInt()
            ViewUtils2.notificationManager(this).notify(notificationId, notificationBuilder.build())

        } else {
            Timber.d("Notification[Title:$title, Body:$body]")
        }
    }

    override fun onNewToken(newToken: String) {
        Timber.d("Refreshed token")
        // The upload job sends the token together with the stored student id; nothing is scheduled
        // for signed-out users.
        if (SessionPrefs.isLoggedIn(this)) {
            TokenJobService.scheduleTokenUpdate(this, newToken)
        }
    }
}
