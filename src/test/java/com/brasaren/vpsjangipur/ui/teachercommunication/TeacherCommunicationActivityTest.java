/*
 * Drives TeacherCommunicationActivity, whose buttons each put a SendPostFragment into the common
 * container for a post, an alert or an announcement, or start the mailbox. setUp logs in a user
 * with institution id 77, which is why the group list is requested at allgroup/77, and each test
 * registers that list before opening the screen because the fragment requests it on its own.
 * writeToClass5A picks the one group and fills the title and description. A send then posts a JSON
 * array to the create path, and the tests read its first element to check group, type, text and
 * dates. Validation failures show an error or a toast and post nothing.
 */
package com.brasaren.vpsjangipur.ui.teachercommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.communication.MailTypesActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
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
import ui.manage.group.SendPostFragment;

/** A post, alert or announcement to a group (the dashboard's "Communication" tile). */
@RunWith(RobolectricTestRunner.class)
public class TeacherCommunicationActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private static final String GROUPS_PATH = "/GroupsAndMarksServicesUpdate/allgroup/77";
    /**
     * A single group, whose groupID 9 is what a post to it must send as groupId.
     */
    private static final String CLASS_5A = "[{\"groupDescription\":\"Class 5A\",\"groupID\":9,\"institutionID\":77}]";
    private static final String CREATE_PATH = "/MailServices/mail/create";

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("teacher", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setInstitutionId(77);
        profile.setUserRole("TA");
    }

    /**
     * Polls up to 150 times, sleeping 20 ms and then running the main looper, for about 3 seconds,
     * and fails with "timed out" if the condition still does not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private ActivityController<TeacherCommunicationActivity> open() {
        return Robolectric.buildActivity(TeacherCommunicationActivity.class,
                new Intent(app, TeacherCommunicationActivity.class)).setup();
    }

    /**
     * The click replaces the container's fragment, and the idle lets that transaction run before
     * the fragment is looked up.
     */
    private static SendPostFragment choose(ActivityController<TeacherCommunicationActivity> controller, int button) {
        controller.get().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = controller.get().getSupportFragmentManager().findFragmentById(R.id.common_container);
        assertTrue(shown instanceof SendPostFragment);
        return (SendPostFragment) shown;
    }

    /** Chooses the kind by [button], picks Class 5A once the groups are in, and writes the post. */
    private static SendPostFragment writeToClass5A(ActivityController<TeacherCommunicationActivity> controller, int button)
            throws InterruptedException {
        SendPostFragment post = choose(controller, button);
        View root = post.requireView();
        // The group dialog can list groups only once the answer has filled the fragment's group
        // map; a click before that shows a wait toast instead, as the alert test checks.
        await(() -> !post.getGroupMap().isEmpty());

        root.findViewById(R.id.btnSelectClass).performClick();
        // The group list opens as a MaterialDialog; clicking its adapter's item 0 selects the
        // first group, Class 5A, and writes its name into lblToGroup.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no group list was shown", dialog);
        ((PlainListDialogAdapter) DialogListExtKt.getListAdapter(dialog)).itemClicked(0);
        assertEquals("Class 5A", ((TextView) root.findViewById(R.id.lblToGroup)).getText().toString());
        ((EditText) root.findViewById(R.id.txtPostTitle)).setText("Picnic");
        ((EditText) root.findViewById(R.id.txtPostDescription)).setText("Bring lunch on Friday");
        return post;
    }

    @Test
    public void aPostReachesThePickedGroup() throws Exception {
        server.answer("GET", GROUPS_PATH, CLASS_5A);
        server.answer("POST", CREATE_PATH, "{}");
        ActivityController<TeacherCommunicationActivity> controller = open();
        SendPostFragment post = writeToClass5A(controller, R.id.btnSendPost);
        post.requireView().findViewById(R.id.fb_send).performClick();

        // The body is a JSON array, and its first element is the post for the chosen group.
        RecordedRequest request = server.awaitRequest("POST", CREATE_PATH, 5000);
        assertNotNull("the post was not sent", request);
        JsonObject sent = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("9", sent.get("groupId").getAsString());
        // A post made from btnSendPost is sent with type 1, while the announcement test below
        // expects type 3.
        assertEquals(1, sent.get("type").getAsInt());
        assertEquals("Picnic", sent.get("subject").getAsString());
        assertEquals("Bring lunch on Friday", sent.get("body").getAsString());
        // The success toast is shown only after the answer arrives, so it is awaited instead of
        // checked at once.
        await(() -> "Send successfully".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().stop().destroy();
    }

    @Test
    public void aFailedSendKeepsThePostOpen() throws Exception {
        server.answer("GET", GROUPS_PATH, CLASS_5A);
        // A 500 answer with an empty body makes the send fail.
        server.answer("POST", CREATE_PATH, 500, "");
        ActivityController<TeacherCommunicationActivity> controller = open();
        SendPostFragment post = writeToClass5A(controller, R.id.btnSendPost);
        post.requireView().findViewById(R.id.fb_send).performClick();

        assertNotNull("the post was not sent", server.awaitRequest("POST", CREATE_PATH, 5000));
        await(() -> "Send failed".equals(ShadowToast.getTextOfLatestToast()));
        // The failed send leaves the same fragment instance in the container with what was typed,
        // so the post can be sent again without retyping.
        assertSame(post, controller.get().getSupportFragmentManager().findFragmentById(R.id.common_container));
        assertEquals("Bring lunch on Friday",
                ((EditText) post.requireView().findViewById(R.id.txtPostDescription)).getText().toString());
        controller.pause().stop().destroy();
    }

    /** Picks [day] in the date picker that a tap on the label [label] opens. */
    private static void pickDate(View label, LocalDate day) {
        label.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so the LocalDate month is lowered by one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAnnouncementSendsItsDatesAsTimestamps() throws Exception {
        server.answer("GET", GROUPS_PATH, CLASS_5A);
        server.answer("POST", CREATE_PATH, "{}");
        ActivityController<TeacherCommunicationActivity> controller = open();
        SendPostFragment announcement = writeToClass5A(controller, R.id.btnSendAnnouncement);
        View root = announcement.requireView();
        // Dates from tomorrow on are picked, and the end date is two days after the start.
        LocalDate start = LocalDate.now().plusDays(1);
        pickDate(root.findViewById(R.id.lblPostStartTime), start);
        pickDate(root.findViewById(R.id.lblPostEndTime), start.plusDays(2));
        root.findViewById(R.id.fb_send).performClick();

        RecordedRequest request = server.awaitRequest("POST", CREATE_PATH, 5000);
        assertNotNull("the announcement was not sent", request);
        JsonObject sent = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(3, sent.get("type").getAsInt());
        String startTime = sent.get("startTime").getAsString();
        String endTime = sent.get("endTime").getAsString();
        // Each time is sent as the picked date, a time of day, zero milliseconds and a +0000
        // offset; the check fixes only the date part, so the time of day may be anything.
        assertTrue(startTime, startTime.matches(start + "T\\d\\d:\\d\\d:\\d\\d\\.000\\+0000"));
        assertTrue(endTime, endTime.matches(start.plusDays(2) + "T\\d\\d:\\d\\d:\\d\\d\\.000\\+0000"));
        controller.pause().stop().destroy();
    }

    @Test
    public void anAlertNeedsADescriptionAndAGroupAndMailOpensTheMailbox() throws Exception {
        // An empty group list leaves nothing to pick, which the checks below rely on.
        server.answer("GET", "/GroupsAndMarksServicesUpdate/allgroup/77", "[]");
        ActivityController<TeacherCommunicationActivity> controller = open();
        SendPostFragment alert = choose(controller, R.id.btnSendAlert);
        View root = alert.requireView();
        // Alerts hide the start-time label that announcements use.
        assertEquals(View.GONE, root.findViewById(R.id.lblPostStartTime).getVisibility());

        root.findViewById(R.id.btnSelectClass).performClick();
        // With no groups loaded, opening the group choice only shows a wait toast.
        assertEquals("Fetching activities, please wait", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.fb_send).performClick();
        // The description is checked first: while it is empty, the send sets an error on that
        // field.
        assertEquals("Please enter a description", ((EditText) root.findViewById(R.id.txtPostDescription)).getError().toString());
        ((EditText) root.findViewById(R.id.txtPostDescription)).setText("School closed");
        root.findViewById(R.id.fb_send).performClick();
        // With a description but no group, the send stops at the group check.
        assertEquals("Please select a group", ShadowToast.getTextOfLatestToast());
        // Neither failed send reached the server, since no POST was recorded.
        assertEquals(0, server.requests().stream().filter(r -> "POST".equals(r.getMethod())).count());

        // Going back leaves the alert so that the activity's mail button can be clicked.
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.btnSendMail).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(MailTypesActivity.class.getName(), mail.getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
