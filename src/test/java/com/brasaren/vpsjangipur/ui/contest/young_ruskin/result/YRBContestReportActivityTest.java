/*
 * Checks that the report screen fetches feedback for the logged-in id, shows a rating of 4 as
 * "4/5", and lists the served entries except the one labelled Rating. The answer is scripted
 * before the activity is built, because setup sends the request. The test then advances the main
 * looper until the adapter has items and lays the list out by hand so its rows exist.
 */
package com.brasaren.vpsjangipur.ui.contest.young_ruskin.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** My Young Ruskin Bond contest report: the rating and the judges' comments (the rating itself not listed again). */
@RunWith(RobolectricTestRunner.class)
public class YRBContestReportActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void showsMyRatingAndTheComments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
        // The path ends in the id given to logIn.
        String path = "/flaskapp/yrb_admin_portal/YRBAdminPortal/yrbc_feedback_dtls/4711";
        ServerStandIn server = host.server();
        // The rating is 4 both in attributes and in the Rating entry; the other two entries become
        // the listed comments.
        server.answer("GET", path, "{\"attributes\":{\"status\":\"success\",\"Rating\":4},\"responseList\":["
                + "{\"label\":\"Rating\",\"comment\":\"4\"},{\"label\":\"Plot\",\"comment\":\"Well built\"},"
                + "{\"label\":\"Language\",\"comment\":\"Rich\"}]}");

        // as the results screen's report button starts it
        ActivityController<YRBContestReportActivity> controller =
                Robolectric.buildActivity(YRBContestReportActivity.class, new Intent(app, YRBContestReportActivity.class)).setup();
        assertNotNull("the report was not asked for", server.awaitRequest("GET", path, 5000));
        RecyclerView comments = controller.get().findViewById(R.id.commonList);
        // At most 100 rounds of 50 ms looper time plus 50 ms of sleep, so network threads can post
        // back; it gives up without failing.
        for (int i = 0; i < 100 && comments.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Measuring and laying out at fixed bounds creates the rows that getChildCount counts.
        comments.measure(0, 0);
        comments.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.ll_rating).getVisibility());
        assertEquals("4/5", ((TextView) controller.get().findViewById(R.id.outofrating)).getText().toString());
        // Three entries were served but two rows appear: the Rating entry is left out, and Plot
        // and Language remain in served order.
        assertEquals(2, comments.getChildCount());
        assertEquals("Plot", ((TextView) comments.getChildAt(0).findViewById(R.id.label)).getText().toString());
        // Each comment shows with "Comment: " before it.
        assertEquals("Comment: Rich", ((TextView) comments.getChildAt(1).findViewById(R.id.tv_comments)).getText().toString());
        controller.pause().stop().destroy();
    }
}
