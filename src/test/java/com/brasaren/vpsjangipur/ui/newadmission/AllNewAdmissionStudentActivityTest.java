/*
 * A Robolectric test opens the admissions list for an admin of institution 12 with one scripted
 * student, waits for the list request, then polls until the list's adapter has rows. It lays the
 * list out by hand to check the first row's name and its class-and-board line, and finally checks
 * that the add button starts the admission entry screen.
 */
package com.brasaren.vpsjangipur.ui.newadmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** The admissions list: the institution's students as served, and the add button opening a new admission. */
@RunWith(RobolectricTestRunner.class)
public class AllNewAdmissionStudentActivityTest {

    /**
     * The path ends in 12, the institution id the test writes to the profile.
     */
    private static final String LIST = "/SchoolLinkServices/lab-activities/getStudentListByInstitutionID/12";

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void studentsAreListedAndAddOpensTheAdmissionEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("admin", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setInstitutionId(12);
        profile.setUserRole("A1");
        // One student row is served under CLASS_DATA, with class 5 and board CBSE.
        host.server().answer("GET", LIST, "{\"attributes\":{\"Status\":\"success\",\"Institution_ID\":12,\"CLASS_DATA\":["
                + "{\"STUDENT_ID\":\"501\",\"STUDENT_NAME\":\"Anika Roy\",\"PRIMARY_CONTACT_NUMBER\":\"9830050100\",\"CLASS_NAME\":\"5\",\"BOARD\":\"CBSE\"}]}}");
        // as the dashboard's admission tile starts it
        ActivityController<AllNewAdmissionStudentActivity> screen = Robolectric.buildActivity(AllNewAdmissionStudentActivity.class).setup();
        assertNotNull(host.server().awaitRequest("GET", LIST, 5000));
        RecyclerView list = screen.get().findViewById(R.id.commonList);
        // Up to 100 rounds, each idling 50 ms of looper time and sleeping 30 ms of real time,
        // until the adapter is set and holds at least one item.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        // Measured and laid out by hand so the first row exists as a child view to read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Anika Roy", ((TextView) list.getChildAt(0).findViewById(R.id.lblStudentName)).getText().toString());
        // The row joins the class and board into one line.
        assertEquals("Class: 5, Board: CBSE", ((TextView) list.getChildAt(0).findViewById(R.id.lblStudentClass)).getText().toString());

        // The add button must start the admission entry screen.
        screen.get().findViewById(R.id.btnCommonAdd).performClick();
        assertEquals(AdmissionEntryActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().destroy();
    }
}
