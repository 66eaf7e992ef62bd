/*
 * Robolectric tests for NotificationActivity, run against the ServerStandIn that AppHost provides.
 * setUp stores credentials, student id 4711 and an app-notification value of "1". Each test
 * registers canned answers for the date-ranged unread-notifications path and opens the activity.
 * It then waits for the request and pumps the main looper until a view becomes visible. The first
 * test checks the listed row and the notification preference; the second checks the empty message
 * and the 30-day menu item.
 */
package com.brasaren.vpsjangipur.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.util.ViewUtils2;
import com.brasaren.vpsjangipur.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The unread notifications, opened from the dashboard's bell. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        // The value starts at "1"; the first test expects "0" under prefKeyUserAppNotification
        // once the list has loaded.
        ProfilePrefs.Companion.setAppNotification(app, "1");
    }

    /** The request path for the unread notifications of the last [days] days up to today. */
    private static String unreadPath(int days) {
        // The end date is formatted before the calendar is moved back, so for days = 7 the start
        // is seven calendar days before the end. The server is answered and awaited by this exact
        // string, so it must match what the activity builds on the same day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        String end = format.format(calendar.getTime());
        calendar.add(Calendar.DATE, -days);
        return "/CommunicationModule2/getAllUnreadAppNotifications/startDate/" + format.format(calendar.getTime())
                + "/endDate/" + end + "/userId/4711";
    }

    /** Lets the answer reach the main thread until [view] shows. */
    private static void awaitShown(View view) throws InterruptedException {
        // Polls at most 100 times with 20 ms sleeps, about two seconds in all. Each pass idles the
        // main looper so results posted from a background thread get delivered. The assertion
        // after the loop turns a timeout into a test failure.
        for (int i = 0; i < 100 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    private ActivityController<NotificationActivity> open() {
        // setup() drives the activity through create, start and resume, so its first request goes
        // out before this returns.
        return Robolectric.buildActivity(NotificationActivity.class, new Intent(app, NotificationActivity.class)).setup();
    }

    @Test
    public void unreadNotificationsOfTheLastWeekAreListed() throws Exception {
        server.answer("GET", unreadPath(7), "[{\"app_Massage_ID\":77,\"title\":\"Sports day\","
                + "\"body\":\"Friday on the main ground\",\"last_Update_TS\":1600000000000}]");

        ActivityController<NotificationActivity> controller = open();

        // Waits up to five seconds for the request before any view is inspected.
        assertNotNull(server.awaitRequest("GET", unreadPath(7), 5000));
        RecyclerView list = controller.get().findViewById(R.id.commonList);
        awaitShown(list);
        // The RecyclerView gets no layout pass of its own here; an exact 1080x1920 measure and
        // layout makes it bind children, so getChildAt(0) is the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Sports day", ((TextView) row.findViewById(R.id.notificationTitle)).getText().toString());
        assertEquals("Friday on the main ground",
                ((TextView) row.findViewById(R.id.notificationMessage)).getText().toString());
        assertEquals("0", ViewUtils2.INSTANCE.getPreference(app, "preference::profile", "prefKeyUserAppNotification", ""));
        // Tearing down through the full lifecycle keeps one test's activity from lingering into
        // the next.
        controller.pause().stop().destroy();
    }

    @Test
    public void noneInTheWeekShowsTheMessageAndTheMonthCanBeAsked() throws Exception {
        // Both ranges are answered up front: the week is asked on open, and the 30-day range only
        // after the menu item.
        server.answer("GET", unreadPath(7), "[]");
        server.answer("GET", unreadPath(30), "[]");

        ActivityController<NotificationActivity> controller = open();
        TextView message = controller.get().findViewById(R.id.commonMessage);
        awaitShown(message);
        assertEquals("No notification yet", message.getText().toString());

        // The menu is handled by the fragment in common_container, so the item is handed straight
        // to it rather than going through the activity's menu.
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentById(R.id.common_container);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_last_30_days));
        assertNotNull("the last 30 days were not asked", server.awaitRequest("GET", unreadPath(30), 5000));
        controller.pause().stop().destroy();
    }
}
