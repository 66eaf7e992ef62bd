/*
 * Drives the Firebase messaging service under Robolectric by calling its message and token
 * callbacks directly, then reading back what the shadow NotificationManager and the application
 * recorded. Every test gets a service that setUp creates and tearDown destroys. Login state is
 * only what a test saves through SessionPrefs, so any call made before saveCredentials sees a
 * logged-out user. posted() lists the notifications shown. tapTarget unwraps a notification's
 * PendingIntent to find the activity a tap would open and its extras. A token refresh is checked
 * through the next service start the application recorded.
 */
package com.brasaren.vpsjangipur.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.util.ViewUtils2;
import com.brasaren.vpsjangipur.ui.splash.SplashScreenActivity;
import com.brasaren.vpsjangipur.ui.wod.WodActivity;
import com.google.firebase.messaging.RemoteMessage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import testhost.AppHost;

/** A push message as Firebase hands it to the app's messaging service, and a refreshed token. */
@RunWith(RobolectricTestRunner.class)
public class ElsaMessagingServiceTest {

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ServiceController<ElsaMessagingService> controller;
    private ElsaMessagingService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // create() runs onCreate first, so the callbacks below are called on a service in the
        // created state.
        controller = Robolectric.buildService(ElsaMessagingService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() {
        // Destroying the service after each test keeps it from carrying into the next test.
        controller.destroy();
    }

    /**
     * The data map a push carries. Each test passes its own source. "77" and "4711" come back as
     * the tap intent's notification_id and user_id extras, and title and message become the
     * notification's title and text.
     */
    private static Map<String, String> payload(String source) {
        Map<String, String> data = new HashMap<>();
        data.put("sourceAppId", source);
        data.put("AppMessageId", "77");
        data.put("userId", "4711");
        data.put("title", "Word of the day");
        data.put("message", "Serendipity");
        return data;
    }

    /**
     * The tests take the last entry as the newest notification, and index 0 as the only one after
     * the list was emptied.
     */
    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The intent a tap on the notification opens (the last of its back stack). */
    private static Intent tapTarget(Notification notification) {
        // These are the intents the PendingIntent was built from. When it was built with a back
        // stack, the last one is the activity shown on top, which is why only that one is checked.
        Intent[] saved = shadowOf(notification.contentIntent).getSavedIntents();
        return saved[saved.length - 1];
    }

    @Test
    public void loggedInWordOfTheDayPushIsShownAndOpensTheWordOfTheDay() {
        // The credentials must be saved before the message arrives, because the service reads them
        // to decide where a tap goes.
        new SessionPrefs(app).saveCredentials("pupil", "secret");

        // The notification part is null, so the service only has the data map to work with.
        service.onMessageReceived(new RemoteMessage(payload("WOTD"), null));

        List<Notification> notifications = posted();
        assertEquals(1, notifications.size());
        Notification shown = notifications.get(0);
        assertEquals("Word of the day", String.valueOf(shown.extras.getCharSequence(NotificationCompat.EXTRA_TITLE)));
        assertEquals("Serendipity", String.valueOf(shown.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)));
        Intent target = tapTarget(shown);
        assertEquals(WodActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("WOTD", target.getStringExtra("app_source_id"));
        assertEquals("77", target.getStringExtra("notification_id"));
        assertEquals("4711", target.getStringExtra("user_id"));
        // Showing the notification also sets the profile flag "prefKeyUserAppNotification" to "1".
        // It is read raw by store name and key.
        assertEquals("1", ViewUtils2.INSTANCE.getPreference(app, "preference::profile", "prefKeyUserAppNotification", ""));
    }

    @Test
    public void tapTargetFallsBackToSplashAndUntitledMessagesAreNotShown() {
        // Logged out: the splash screen, whatever the source
        service.onMessageReceived(new RemoteMessage(payload("WOTD"), null));
        // No credentials have been saved yet, so even the WOTD source falls back to the splash
        // screen.
        assertEquals(SplashScreenActivity.class.getName(), tapTarget(posted().get(0)).getComponent().getClassName());

        // Logged in, a source the app doesn't know: the splash screen too
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        service.onMessageReceived(new RemoteMessage(payload("NEWS"), null));
        // posted() now holds both notifications, and the last one is the NEWS push.
        Intent target = tapTarget(posted().get(posted().size() - 1));
        assertEquals(SplashScreenActivity.class.getName(), target.getComponent().getClassName());
        // The fallback still carries the source id, so the splash screen receives it too.
        assertEquals("NEWS", target.getStringExtra("app_source_id"));

        // No title or body in the data: the notification payload's are taken; none at all: nothing is shown
        ProfilePrefs.Companion.setAppNotification(app, "0");
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Map<String, String> bare = new HashMap<>();
        bare.put("sourceAppId", "WOTD");
        service.onMessageReceived(new RemoteMessage(bare, null));
        assertTrue(posted().isEmpty());
        // The flag is "1" again although nothing was posted, so the service sets it whether or not
        // there is anything to show.
        assertEquals("1", ViewUtils2.INSTANCE.getPreference(app, "preference::profile", "prefKeyUserAppNotification", ""));
        // The title and body now come from the notification part. get(0) is this notification
        // because cancelAll emptied the list and the bare message added none.
        service.onMessageReceived(new RemoteMessage(bare, new RemoteMessage.Notification("Notice", "School closed")));
        assertEquals("Notice", String.valueOf(posted().get(0).extras.getCharSequence(NotificationCompat.EXTRA_TITLE)));
    }

    @Test
    public void refreshedTokenIsSentOnlyWhenLoggedIn() {
        service.onNewToken("token-1");
        // While logged out, a refreshed token starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        new SessionPrefs(app).saveCredentials("pupil", "secret");
        service.onNewToken("token-2");
        // Once logged in, the refresh is passed on as a started TokenJobService.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(TokenJobService.class.getName(), started.getComponent().getClassName());
    }
}
