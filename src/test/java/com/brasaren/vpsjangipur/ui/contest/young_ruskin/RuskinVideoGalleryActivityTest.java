/*
 * Opens the video gallery as a logged-in student while the server answers the content list with
 * two videos. The test waits until the list fills, lays it out and checks the numbered titles.
 * Tapping the second video must show the subscription toast instead of playing it. video builds
 * one content record, and its name is what the row shows.
 */
package com.brasaren.vpsjangipur.ui.contest.young_ruskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The contest's video gallery: the videos the server lists; playing one needs the contest's subscription. */
@RunWith(RobolectricTestRunner.class)
public class RuskinVideoGalleryActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Each record is a visible video whose file name equals its name.
     */
    private static String video(String id, String name) {
        return "{\"Total_Content_Detail_Count\":\"2\",\"visible\":\"Y\",\"Content_Path\":\"http://files.example/videos/\","
                + "\"Input_Type\":\"V\",\"Content_Type\":\"video\",\"Content_Master_ID\":\"" + id + "\",\"Content_Master_Name\":\"" + name + "\","
                + "\"Content_FileName\":\"" + name + "\",\"FileType_Desc\":\"video\",\"FileType_Extension\":\"mp4\",\"isRunning\":false}";
    }

    @Test
    public void listsTheVideosAndPlayingOneNeedsTheSubscription() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stores a logged-in student with ID 4711 and role S1 before the screen is created.
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
        // The list is requested by activity and level, both 0 here.
        String path = "/ExampleCourseServices/getContentDetailsByActivityIdAndLevel/0/0";
        ServerStandIn server = host.server();
        server.answer("GET", path, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"ContentDetails\":["
                + video("1", "Interview") + "," + video("2", "Reading") + "]}]}");

        // as the contest's "In Conversation with Ruskin Bond" item starts it
        ActivityController<RuskinVideoGalleryActivity> controller = Robolectric.buildActivity(RuskinVideoGalleryActivity.class,
                new Intent(app, RuskinVideoGalleryActivity.class)).setup();
        assertNotNull("the videos were not asked for", server.awaitRequest("GET", path, 5000));
        RecyclerView videos = controller.get().findViewById(R.id.videoGalleryList);
        // Up to 100 rounds of 50 ms looper time and 50 ms real sleep, until rows arrive.
        for (int i = 0; i < 100 && videos.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Laying out creates the rows; without it getChildCount is 0.
        videos.measure(0, 0);
        videos.layout(0, 0, 1080, 1920);
        assertEquals(2, videos.getChildCount());
        // A row title is the one-based position, a dot and the content name.
        assertEquals("1. Interview", ((TextView) videos.getChildAt(0).findViewById(R.id.lblGalleryItemName)).getText().toString());
        assertEquals("2. Reading", ((TextView) videos.getChildAt(1).findViewById(R.id.lblGalleryItemName)).getText().toString());

        // Tapping the second video only shows the subscription toast.
        videos.getChildAt(1).performClick();
        assertEquals("Subscribe to view all content", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
