/*
 * Drives the group-management screen end to end under Robolectric, with a test server answering
 * each HTTP call the screen makes. Every test first calls start(), which stores the profile,
 * registers the group list reply and waits until the single "Science Club" row is laid out. The
 * test then clicks through dialogs and rows and checks both the JSON body the screen sent and the
 * toast or row text it showed. Each test closes its activity with pause, stop and destroy. The
 * creation and rename flows go through the helpers createMathsClub and renameFirstGroup at the end
 * of the file.
 */
package com.brasaren.vpsjangipur.ui.manage.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.afollestad.materialdialogs.list.DialogMultiChoiceExtKt;
import com.brasaren.vpsjangipur.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The institution's groups from the class-management menu: a group created, a group opened and a member removed, a group renamed offline. */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    /**
     * The rule gives each test its own server through host.server(), so replies registered in one
     * test do not carry over into another.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * The trailing 77 is the institution id that start() stores in the profile, so the screen asks
     * exactly this path.
     */
    private static final String GROUPS = "/GroupsAndMarksServicesUpdate/allgroup/77";

    /**
     * Polls at most 100 times, each time advancing the main looper's clock 50 ms and sleeping 50
     * ms of real time so background network threads can deliver. That gives up to about 5 seconds;
     * it returns quietly on timeout and leaves the caller's assertions to fail.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A last idle runs any work the final poll posted, including when the condition was
        // already true before the loop.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Profile values must be saved before the activity is built, because the screen reads them
     * while it starts up and requests GROUPS.
     */
    private ActivityController<GroupActivity> start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setInstitutionId(77);
        // 4711 comes back as the teacherId of created groups and added members, and as
        // lASTUPDATEID in the list reply.
        profile.setStudentId(4711);
        profile.setUserRole("A1");
        // The reply must be registered before setup(), or the first list request would find no
        // answer.
        host.server().answer("GET", GROUPS, "[{\"groupDescription\":\"Science Club\",\"groupID\":9,\"institutionID\":77,"
                + "\"lASTUPDATEID\":\"4711\",\"lASTUPDATETIMESTAMP\":0}]");
        ActivityController<GroupActivity> screen =
                Robolectric.buildActivity(GroupActivity.class, new Intent(app, GroupActivity.class)).setup();
        RecyclerView list = screen.get().findViewById(R.id.commonList);
        // Waits for the adapter rather than the view, since the list is filled once the HTTP reply
        // comes back on the main looper.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Robolectric does not lay views out on its own, so without measure and layout
        // getChildAt(0) in the tests would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return screen;
    }

    @Test
    public void aGroupIsCreated() throws Exception {
        // on a device away from UTC: the group's last-update time is still sent in UTC
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Kolkata is UTC+5:30, so a local time labelled as UTC would be 19,800,000 ms off, far
        // outside the 60,000 ms tolerance checked below.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            ActivityController<GroupActivity> screen = start();
            RecordedRequest create = createMathsClub(screen, "{\"STATUS\":\"SUCCESS\",\"GROUP_ID\":10}");
            JsonObject body = JsonParser.parseString(create.getBody().readUtf8()).getAsJsonObject();
            assertEquals("77", body.get("institutionID").getAsString());
            assertEquals("Maths Club", body.get("groupDescription").getAsString());
            assertEquals("4711", body.get("teacherId").getAsString());
            String stamp = body.get("lASTUPDATETIMESTAMP").getAsString();
            // The Z in the pattern parses the offset written in the stamp, so the parsed value is
            // an absolute instant whatever the default zone is.
            long sent = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", java.util.Locale.US).parse(stamp).getTime();
            // Passing the stamp as the message shows the raw string if the time is more than a
            // minute away from now.
            assertTrue(stamp, Math.abs(System.currentTimeMillis() - sent) < 60_000);
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(screen.get().getString(R.string.msg_new_group_created), ShadowToast.getTextOfLatestToast());
            screen.pause().stop().destroy();
        } finally {
            // Restoring the zone in finally keeps the other tests from running in Kolkata time
            // even when an assertion fails.
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aMemberIsRemovedFromAnOpenedGroup() throws Exception {
        ActivityController<GroupActivity> screen = start();
        ServerStandIn server = host.server();
        // Both rows of the opened group carry Group_ID 9, the id of the row clicked below.
        server.answer("GET", "/GroupsAndMarksServicesUpdate/GetgroupbyId/9", "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"Student_Id\":\"501\",\"STUDENT_NAME\":\"Anika Roy\",\"Group_Description\":\"Science Club\",\"Group_ID\":9},"
                + "{\"Student_Id\":\"502\",\"STUDENT_NAME\":\"Bilal Khan\",\"Group_Description\":\"Science Club\",\"Group_ID\":9}]}");
        // Available students are fetched by group id 9 and institution 77; Chitra Das is not in
        // the group and is not used further in this test.
        server.answer("GET", "/GroupsAndMarksServicesUpdate/AddStudentBygroupbyIdAndInstitutionId/9/77",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"INSTITUTION_USER_ID_STUDENT\":\"503\",\"STUDENT_NAME\":\"Chitra Das\"}]}");
        server.answer("DELETE", "/GroupsAndMarksServicesUpdate/DeleteStudentFromGroup", "{\"status\":\"success\"}");
        RecyclerView groups = screen.get().findViewById(R.id.commonList);
        // Row 0 exists only because start() has already laid the list out.
        assertEquals("Science Club", ((TextView) groups.getChildAt(0).findViewById(R.id.lblGroupName)).getText().toString());
        // The same commonList view is reused for the members once the group is opened, so it is
        // looked up again below.
        groups.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView members = screen.get().findViewById(R.id.commonList);
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2);
        // The 100 ms wait only confirms that the available-students request was sent while the
        // members were loading.
        assertNotNull(server.awaitRequest("GET", "/GroupsAndMarksServicesUpdate/AddStudentBygroupbyIdAndInstitutionId/9/77", 100));
        members.measure(0, 0);
        members.layout(0, 0, 1080, 1920);
        // The checkbox holds the student's name, so row 1 is Bilal Khan, the second member of the
        // reply, whose id is 502.
        CheckBox second = members.getChildAt(1).findViewById(R.id.lblStudentName);
        assertEquals("Bilal Khan", second.getText().toString());
        // Ticking the box marks the member; the delete button then sends only the ticked members.
        second.performClick();
        screen.get().findViewById(R.id.btnCommonDelete).performClick();
        RecordedRequest delete = server.awaitRequest("DELETE", "/GroupsAndMarksServicesUpdate/DeleteStudentFromGroup", 5000);
        assertNotNull("no member was removed", delete);
        JsonArray body = JsonParser.parseString(delete.getBody().readUtf8()).getAsJsonArray();
        assertEquals(1, body.size());
        // The body is an array with one entry per removed member, and it carries ids as strings
        // here: "502" and "9".
        assertEquals("502", body.get(0).getAsJsonObject().get("studentId").getAsString());
        assertEquals("9", body.get(0).getAsJsonObject().get("groupID").getAsString());
        screen.pause().stop().destroy();
    }

    @Test
    public void availableStudentsPickedAreAddedToAnOpenedGroup() throws Exception {
        ActivityController<GroupActivity> screen = start();
        ServerStandIn server = host.server();
        // The path is kept in a variable because it is answered twice and also counted in the
        // request log below.
        String group = "/GroupsAndMarksServicesUpdate/GetgroupbyId/9";
        String member = "{\"Student_Id\":\"501\",\"STUDENT_NAME\":\"Anika Roy\",\"Group_Description\":\"Science Club\",\"Group_ID\":9}";
        server.answer("GET", group, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[" + member + "]}");
        server.answer("GET", "/GroupsAndMarksServicesUpdate/AddStudentBygroupbyIdAndInstitutionId/9/77", "{\"attributes\":"
                + "{\"status\":\"success\"},\"responseList\":[{\"INSTITUTION_USER_ID_STUDENT\":\"502\",\"STUDENT_NAME\":\"Bilal Khan\"},"
                + "{\"INSTITUTION_USER_ID_STUDENT\":\"503\",\"STUDENT_NAME\":\"Chitra Das\"}]}");
        server.answer("POST", "/GroupsAndMarksServicesUpdate/MapStudentGroup", "{\"status\":\"success\"}");
        ((RecyclerView) screen.get().findViewById(R.id.commonList)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView members = screen.get().findViewById(R.id.commonList);
        // After the group opens, only Anika Roy is a member.
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 1);
        // The add dialog opens only once the available students, a load of their own, are in; the screen loads the
        // group a second time right after they came.
        assertTrue(AppHost.waitFor(() -> server.requests().stream()
                .filter(r -> "GET".equals(r.getMethod()) && group.equals(ServerStandIn.pathOf(r))).count() == 2));

        // Registering the two-member reply before the add means the reload after the mapping shows
        // Chitra Das as well.
        server.answer("GET", group, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[" + member + ","
                + "{\"Student_Id\":\"503\",\"STUDENT_NAME\":\"Chitra Das\",\"Group_Description\":\"Science Club\",\"Group_ID\":9}]}");
        screen.get().findViewById(R.id.btnCommonAdd).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 1 of the available list is Chitra Das (503); index 0 would be Bilal Khan (502).
        DialogMultiChoiceExtKt.checkItems(dialog, new int[] {1});
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        RecordedRequest add = server.awaitRequest("POST", "/GroupsAndMarksServicesUpdate/MapStudentGroup", 5000);
        assertNotNull("no student was added", add);
        JsonArray body = JsonParser.parseString(add.getBody().readUtf8()).getAsJsonArray();
        assertEquals(1, body.size());
        // The mapping body sends the ids as numbers, so getAsInt is used here where the delete
        // test compared strings.
        assertEquals(503, body.get(0).getAsJsonObject().get("studentId").getAsInt());
        assertEquals(9, body.get(0).getAsJsonObject().get("groupID").getAsInt());
        assertEquals(4711, body.get(0).getAsJsonObject().get("teacherId").getAsInt());
        // The count reaches 2 only once the group has been fetched again with the second reply.
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        assertEquals(2, members.getAdapter().getItemCount());
        assertEquals(screen.get().getString(R.string.msg_student_added_to_group), ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
    }

    @Test
    public void aRejectedGroupCreateIsToldToTheUser() throws Exception {
        ActivityController<GroupActivity> screen = start();
        // The request itself is not checked here; only the FAILED status in the reply matters.
        createMathsClub(screen, "{\"STATUS\":\"FAILED\"}");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.get().getString(R.string.err_create_group), ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
    }

    @Test
    public void aGroupRenamedOfflineKeepsItsName() throws Exception {
        ActivityController<GroupActivity> screen = start();
        // With no active network reported, the screen must refuse the rename before sending
        // anything.
        shadowOf((ConnectivityManager) screen.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView groups = renameFirstGroup(screen, "Physics Club");
        assertEquals(screen.get().getString(R.string.err_no_internet), ShadowToast.getTextOfLatestToast());
        // The row still shows the old name, so nothing on the list changed while offline.
        assertEquals("Science Club", ((TextView) groups.getChildAt(0).findViewById(R.id.lblGroupName)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void aRenameTheServerFailsIsToldAsFailed() throws Exception {
        ActivityController<GroupActivity> screen = start();
        // No reply is registered for the rename path in this test, and the toast expected is the
        // general error message.
        renameFirstGroup(screen, "Physics Club");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.get().getString(R.string.err_message), ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
    }

    /** Renames the first group of the list through its edit dialog; the list. */
    private static RecyclerView renameFirstGroup(ActivityController<GroupActivity> screen, String name) {
        // The edit icon of row 0 opens an input dialog; the helper assumes start() has laid the
        // list out.
        RecyclerView groups = screen.get().findViewById(R.id.commonList);
        groups.getChildAt(0).findViewById(R.id.edit).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogInputExtKt.getInputField(dialog).setText(name);
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        // Idling runs whatever the positive button posted, so callers can read the toast or row
        // right after.
        shadowOf(Looper.getMainLooper()).idle();
        return groups;
    }

    /** Creates "Maths Club" through the menu's dialog, the server answering {@code answer}; the request it sent. */
    private RecordedRequest createMathsClub(ActivityController<GroupActivity> screen, String answer) throws Exception {
        ServerStandIn server = host.server();
        // The reply is registered before the click so the first POST already receives it.
        server.answer("POST", "/GroupsAndMarksServicesUpdate/createGroup", answer);
        screen.get().findViewById(R.id.fabMenuCreateGroup).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogInputExtKt.getInputField(dialog).setText("Maths Club");
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        // Waits up to 5 seconds for the POST; a null result means the dialog never sent the
        // request.
        RecordedRequest create = server.awaitRequest("POST", "/GroupsAndMarksServicesUpdate/createGroup", 5000);
        assertNotNull("no group was created", create);
        return create;
    }
}
