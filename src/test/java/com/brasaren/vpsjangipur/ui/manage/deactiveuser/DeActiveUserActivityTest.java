/*
 * Drives DeActiveUserActivity, which GETs the institution's inactive users and shows them in a
 * list, or shows an empty message when there are none. start stores institution 77, answers the
 * GET with the given users spliced into responseList, builds the screen and waits for the request.
 * Tests therefore begin only after the call has gone out. Each test then polls the main looper
 * until the list or the empty view reflects the reply.
 */
package com.brasaren.vpsjangipur.ui.manage.deactiveuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** The institution's deactivated users, as the student list's button opens them: the served users, or the empty message. */
@RunWith(RobolectricTestRunner.class)
public class DeActiveUserActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * The path ends in the stored institution id, 77.
     */
    private static final String INACTIVE = "/flaskapp/user_tracking/UserTracking/getInactiveUserListByInstitutionId/77";

    /**
     * Polls at most 100 times, advancing the looper 50 ms and sleeping 50 ms each pass. Unlike the
     * student list's helper it runs no final idle, so callers assert right after the condition
     * holds or time runs out.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private ActivityController<DeActiveUserActivity> start(String users) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        new ProfilePrefs(app).setInstitutionId(77);
        // users is raw JSON placed between the brackets, so an empty string gives an empty
        // responseList.
        host.server().answer("GET", INACTIVE, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[" + users + "]}");
        ActivityController<DeActiveUserActivity> screen =
                Robolectric.buildActivity(DeActiveUserActivity.class, new Intent(app, DeActiveUserActivity.class)).setup();
        // Fails the test if the screen sends no request within 5 s.
        assertNotNull(host.server().awaitRequest("GET", INACTIVE, 5000));
        return screen;
    }

    @Test
    public void listsTheDeactivatedUsers() throws Exception {
        ActivityController<DeActiveUserActivity> screen = start(
                "{\"Name\":\"Ravi Das\",\"PHONE_NUMBER\":\"9830012345\"},{\"Name\":\"Mita Sen\",\"PHONE_NUMBER\":\"9830054321\"}");
        RecyclerView list = screen.get().findViewById(R.id.commonList);
        // Two served users should become two rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Measured and laid out by hand so that rows exist for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View first = list.getChildAt(0);
        assertEquals("Ravi Das", ((TextView) first.findViewById(R.id.lblStudentName)).getText().toString());
        // The mobile field shows PHONE_NUMBER exactly as served.
        assertEquals("9830012345", ((TextView) first.findViewById(R.id.lblStudentMobileNo)).getText().toString());
        // Every row of this list shows the deactivated-profile marker.
        assertEquals(View.VISIBLE, first.findViewById(R.id.imv_deactiveProfile).getVisibility());
        assertEquals("Mita Sen", ((TextView) list.getChildAt(1).findViewById(R.id.lblStudentName)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void noDeactivatedUserShowsTheEmptyMessage() throws Exception {
        // An empty user list brings up the empty view with the empty-student-list text.
        ActivityController<DeActiveUserActivity> screen = start("");
        View empty = screen.get().findViewById(R.id.commonEmptyMessage);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(screen.get().getString(R.string.msg_empty_student_list),
                ((TextView) screen.get().findViewById(R.id.lblCommonEmptyMessage)).getText().toString());
        screen.pause().stop().destroy();
    }
}
