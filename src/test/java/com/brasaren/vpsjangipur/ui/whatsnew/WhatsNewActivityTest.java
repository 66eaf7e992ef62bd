/*
 * Checks the list of promotional messages fetched for student 4711 for today's date. setUp builds
 * the request path from the stored student id and the current date. openAndWait starts the
 * activity, waits for that request, then runs the main looper so the answer gets bound. Each row
 * shows its message and the whole days since its Start_Date; a failure status hides the list and
 * shows the common message instead.
 */
package com.brasaren.vpsjangipur.ui.whatsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.util.ViewUtils2;
import com.brasaren.vpsjangipur.R;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** What's new: today's promotions for the user, each with its age in days. */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;
    private String path;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyStudentId", 4711);
        // Locale.US keeps the digits in the path ASCII whatever the device locale; the path
        // matches only while the test runs on the day it was built.
        path = "/StudentDashBoardServices/GetPromotionalMessage/elsa/4711/"
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private ActivityController<WhatsNewActivity> openAndWait() throws InterruptedException {
        ActivityController<WhatsNewActivity> screen =
                Robolectric.buildActivity(WhatsNewActivity.class, new Intent(app, WhatsNewActivity.class)).setup();
        assertNotNull(server.awaitRequest("GET", path, 5000));
        // Thirty rounds give 3 seconds of looper time, with short real sleeps that let the
        // response callback arrive.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return screen;
    }

    @Test
    public void promotionsAreListedWithTheirAge() throws Exception {
        // A start date three days back, in the same format as the path's date, must show as "3d"
        // and "ago" on two lines.
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DAY_OF_MONTH, -3);
        String start = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(threeDaysAgo.getTime());
        server.answer("GET", path, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"Promo_Msg\":\"New grammar games\",\"Start_Date\":\"" + start + "\"},"
                + "{\"Promo_Msg\":\"Exams are near\",\"Start_Date\":\"not a date\"}]}");

        ActivityController<WhatsNewActivity> screen = openAndWait();

        RecyclerView list = screen.get().findViewById(R.id.commonList);
        // Layout makes the RecyclerView create the rows read below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("New grammar games", ((TextView) first.findViewById(R.id.promoTitle)).getText().toString());
        assertEquals("3d\nago", ((TextView) first.findViewById(R.id.promoTimeTrack)).getText().toString());
        assertEquals("0d\nago", ((TextView) list.getChildAt(1).findViewById(R.id.promoTimeTrack)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void noPromotionsShowTheComeBackMessage() throws Exception {
        // A failure status with no responseList at all.
        server.answer("GET", path, "{\"attributes\":{\"status\":\"failure\"}}");

        ActivityController<WhatsNewActivity> screen = openAndWait();

        TextView message = screen.get().findViewById(R.id.commonMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, screen.get().findViewById(R.id.commonList).getVisibility());
        screen.pause().stop().destroy();
    }
}
