package com.brasaren.vpsjangipur.ui.contest.young_ruskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.contest.ui.WriteStoryFragment;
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

/** The Young Ruskin Bond contest: its items as the server serves them, the video gallery, and writing my story. */
@RunWith(RobolectricTestRunner.class)
public class YoungRuskinBondActivityTest {

    private static final String ITEMS_PATH = "/StudentDashBoardServices/getActivityDetailsByDashboardId/4711/31";

    @Rule
    public final AppHost host = new AppHost();

    private static String item(String id, String desc) {
        return "{\"Product_Image_Path\":\"\",\"Dashboard_ID\":31,\"Product_Desc\":\"Young Ruskin Bond\",\"Product_CODE\":\"YNGRB\","
                + "\"CGST_Value\":\"9\",\"Header\":\"" + desc + "\",\"Activity_Id\":\"" + id + "\",\"Activity_type\":\"YRB\","
                + "\"Activity_value\":\"1\",\"Product_Price\":\"199\",\"GST_Value\":\"18\",\"Last_Update_Id\":\"1\","
                + "\"Activity_Description\":\"" + desc + "\",\"SGST_Value\":\"9\",\"Content_File_path\":\"\",\"Body\":\"About " + desc + "\"}";
    }

    @Test
    public void listsTheContestOpensTheGalleryAndMyStory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUserRole("S1");
        ServerStandIn server = host.server();
        server.answer("GET", ITEMS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + item("71", "Your story") + "," + item("72", "In Conversation with Ruskin Bond") + "]}");
        server.answer("GET", "/flaskapp/getJoinContest", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":{\"JoinContestDtls\":[{\"Contest_Name\":\"YRB\",\"Join_Contest\":\"Y\"}]}}");

        // the intent YoungRuskinBondActivity.createIntent builds for the dashboard's tile 31
        Intent intent = new Intent(app, YoungRuskinBondActivity.class).putExtra("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID", "31");
        ActivityController<YoungRuskinBondActivity> controller = Robolectric.buildActivity(YoungRuskinBondActivity.class, intent).setup();
        assertNotNull("the contest's items were not asked for", server.awaitRequest("GET", ITEMS_PATH, 5000));
        RecyclerView items = controller.get().findViewById(R.id.commonHorizontalList);
        for (int i = 0; i < 100 && items.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        items.measure(0, 0);
        items.layout(0, 0, 1080, 1920);
        assertEquals(2, items.getChildCount());
        assertEquals("Your story", ((TextView) items.getChildAt(0).findViewById(R.id.lblCommActivityName)).getText().toString());
        assertEquals("Subscribe", ((Button) controller.get().findViewById(R.id.bt_startContest)).getText().toString());

        items.getChildAt(1).performClick();
        assertEquals(RuskinVideoGalleryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        items.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.common_container) instanceof WriteStoryFragment);
        controller.pause().stop().destroy();
    }
}
