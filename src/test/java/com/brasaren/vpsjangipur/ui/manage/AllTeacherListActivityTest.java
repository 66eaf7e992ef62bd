/*
 * Checks the institution's teacher list for admin role A1 and institution 77, whose id ends the
 * teachers path. The first test loads two teachers, narrows them with a lowercase first-name
 * search, opens a profile and the add form. The second recreates the screen and counts the
 * fragments in common_container. The local waitFor polls real and looper time because the list
 * arrives from the server on another thread.
 */
package com.brasaren.vpsjangipur.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.manage.addteacher.AddTeacherActivity;
import com.brasaren.vpsjangipur.ui.profile.ui.StudentProfileActivity;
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

/** The institution's teachers from the class-management menu: the served list, the first-name search, a profile, the add form. */
@RunWith(RobolectricTestRunner.class)
public class AllTeacherListActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Ends in 77, the institution id the tests store in the profile.
     */
    private static final String TEACHERS = "/LoginDBServices/teacherDetails/77";

    /**
     * Loops until the condition holds or 100 rounds pass, then idles once more so that posted work
     * runs either way; callers assert after it.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String teacher(String id, String name) {
        // The username is "98300" plus the id, so teacher 62 gets "9830062", which the row shows
        // in its mobile field.
        return "{\"institutionUserIdTeacher\":\"" + id + "\",\"firstName\":\"" + name + "\",\"institutionUserName\":\"98300" + id + "\"}";
    }

    @Test
    public void teachersAreListedSearchedAndOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setInstitutionId(77);
        profile.setUserRole("A1");
        host.server().answer("GET", TEACHERS, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + teacher("61", "Meera") + "," + teacher("62", "Arjun") + "]}");
        ActivityController<AllTeacherListActivity> screen =
                Robolectric.buildActivity(AllTeacherListActivity.class, new Intent(app, AllTeacherListActivity.class)).setup();
        AllTeacherListActivity activity = screen.get();
        assertNotNull(host.server().awaitRequest("GET", TEACHERS, 5000));
        RecyclerView list = activity.findViewById(R.id.commonList);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Rows exist only after measure and layout; without these calls getChildAt would return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Meera", ((TextView) list.getChildAt(0).findViewById(R.id.lblStudentName)).getText().toString());
        // The second row shows the username of teacher 62, so rows follow the served order.
        assertEquals("9830062", ((TextView) list.getChildAt(1).findViewById(R.id.lblStudentMobileNo)).getText().toString());

        ((EditText) activity.findViewById(R.id.inputSearch)).setText("arj");
        // Lowercase "arj" keeping only the second teacher shows that the filter ignores case.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // Laid out again after filtering, so that child 0 is the one remaining row.
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.cv_studentList).performClick();
        Intent profileIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentProfileActivity.class.getName(), profileIntent.getComponent().getClassName());
        // The teacher id is passed as the string extra "StudentId"; here it is "62".
        assertEquals("62", profileIntent.getStringExtra("StudentId"));

        activity.findViewById(R.id.btnCommonAdd).performClick();
        assertEquals(AddTeacherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().destroy();
    }

    @Test
    public void recreatedScreenKeepsASingleTeacherList() {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setInstitutionId(77);
        profile.setUserRole("A1");
        host.server().answer("GET", TEACHERS, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[" + teacher("61", "Meera") + "]}");
        ActivityController<AllTeacherListActivity> screen =
                Robolectric.buildActivity(AllTeacherListActivity.class, new Intent(app, AllTeacherListActivity.class)).setup();
        // After recreate the restored fragment must not be joined by a second one, so exactly one
        // fragment in common_container is expected.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.common_container).count());
        screen.pause().stop().destroy();
    }
}
