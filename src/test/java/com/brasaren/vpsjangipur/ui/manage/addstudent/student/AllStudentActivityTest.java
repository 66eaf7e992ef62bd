/*
 * Drives AllStudentActivity, which fetches the institution's students for role A1 and shows them
 * in a searchable list. start stores the profile and answers the list GET with two students. It
 * then builds the screen with a Report extra and waits until the adapter holds both rows before
 * laying the list out. With "not report" the action menu shows and a tapped row opens the profile
 * with an empty Report extra; with "Academic" the menu is hidden and the profile gets "Report".
 * The delete path answers a PUT and then counts list GETs to prove that the list reloads.
 */
package com.brasaren.vpsjangipur.ui.manage.addstudent.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.manage.deactiveuser.DeActiveUserActivity;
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
import org.robolectric.shadows.ShadowDialog;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The institution's students: the served list, the search, a row opening the profile or a report, a student deleted. */
@RunWith(RobolectricTestRunner.class)
public class AllStudentActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private static final String LIST = "/SchoolLinkServices/lab-activities/getStudentListByInstitutionID/77";

    /**
     * Builds one CLASS_DATA entry. The phone is the fixed prefix plus the id, so 501 gives
     * 98300501, and every student is class 5, board CBSE.
     */
    private static String student(String id, String name) {
        return "{\"STUDENT_ID\":\"" + id + "\",\"STUDENT_NAME\":\"" + name + "\",\"PRIMARY_CONTACT_NUMBER\":\"98300" + id
                + "\",\"CLASS_NAME\":\"5\",\"BOARD\":\"CBSE\"}";
    }

    /**
     * Polls at most 100 times with 50 ms looper steps plus 50 ms sleeps. It then runs one final
     * idle, so tasks posted after the last check are drained too.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<AllStudentActivity> start(String report) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setInstitutionId(77);
        profile.setUserRole("A1");
        // The answer is registered before setup, because the screen requests the list as it
        // starts.
        host.server().answer("GET", LIST, "{\"attributes\":{\"Status\":\"success\",\"Institution_ID\":77,\"CLASS_DATA\":["
                + student("501", "Anika Roy") + "," + student("502", "Bilal Khan") + "]}}");
        Intent intent = new Intent(app, AllStudentActivity.class).putExtra("Report", report);
        ActivityController<AllStudentActivity> screen = Robolectric.buildActivity(AllStudentActivity.class, intent).setup();
        RecyclerView list = screen.get().findViewById(R.id.commonList);
        // The adapter can be null until the first reply arrives, so it is checked for null before
        // its count is read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Measured and laid out by hand so that getChildAt returns row views; the list has no
        // window here.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return screen;
    }

    /**
     * Counts every recorded request whose path is the list path, whatever its method; the delete
     * test uses this count to see the reload.
     */
    private static long listRequests(ServerStandIn server) {
        return server.requests().stream().filter(r -> ServerStandIn.pathOf(r).equals(LIST)).count();
    }

    @Test
    public void managerSearchesOpensAndDeletesAStudent() throws Exception {
        ActivityController<AllStudentActivity> screen = start("not report");
        AllStudentActivity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.commonList);
        // 100 ms is enough, because start has already waited for the rows.
        assertNotNull(host.server().awaitRequest("GET", LIST, 100));
        assertEquals("Anika Roy", ((TextView) list.getChildAt(0).findViewById(R.id.lblStudentName)).getText().toString());
        // The class line is built from CLASS_NAME and BOARD.
        assertEquals("Class: 5, Board: CBSE", ((TextView) list.getChildAt(1).findViewById(R.id.lblStudentClass)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabMenuUser).getVisibility());

        ((EditText) activity.findViewById(R.id.inputSearch)).setText("bil");
        // "bil" keeps only the second student. The test waits for the filter to apply before
        // laying the list out again.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // Laid out again so that child 0 is the filtered row and not the stale first row.
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.cv_studentList).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile gets the filtered row's id, 502, not the id at position 0 of the full list.
        assertEquals("502", profile.getStringExtra("StudentId"));
        // Outside report mode, the Report extra is an empty string rather than absent.
        assertEquals("", profile.getStringExtra("Report"));

        ServerStandIn server = host.server();
        // The delete path ends with institution 77 and then the id 502 of the tapped row.
        String delete = "/flaskapp/logindb_section/logindbController/deleteStudentfromInstitution/77/502";
        server.answer("PUT", delete, "{\"status\":\"success\"}");
        list.getChildAt(0).findViewById(R.id.ic_delete).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The PUT is sent only after the confirmation dialog's positive button is pressed.
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        assertNotNull(server.awaitRequest("PUT", delete, 5000));
        // One GET from start plus one reload after the delete reply makes 2.
        waitFor(() -> listRequests(server) == 2);
        assertEquals("the list is reloaded after the delete", 2, listRequests(server));

        activity.findViewById(R.id.fabMenudeactiveUser).performClick();
        assertEquals(DeActiveUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().destroy();
    }

    @Test
    public void reportModeHidesTheActionsAndOpensTheAcademicReport() throws Exception {
        ActivityController<AllStudentActivity> screen = start("Academic");
        AllStudentActivity activity = screen.get();
        // Academic mode hides the action menu.
        assertEquals(View.GONE, activity.findViewById(R.id.fabMenuUser).getVisibility());
        RecyclerView list = activity.findViewById(R.id.commonList);
        // With no search, child 0 is the first served student, 501.
        list.getChildAt(0).findViewById(R.id.cv_studentList).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("501", profile.getStringExtra("StudentId"));
        assertEquals("Report", profile.getStringExtra("Report"));
        screen.pause().stop().destroy();
    }
}
