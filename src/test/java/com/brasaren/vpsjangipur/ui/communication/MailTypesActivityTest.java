package com.brasaren.vpsjangipur.ui.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.classroom.activity.MessageType;
import app.mail.ui.ComposeMailFragment;
import app.mail.ui.ReadMailFragment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.brasaren.vpsjangipur.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;
import ui.manage.group.SendPostFragment;

/** The mailbox (opened from the dashboard's "notify" tile): inbox, reading and replying, composing and sending. */
@RunWith(RobolectricTestRunner.class)
public class MailTypesActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        // Read inside setUp, which runs within the rule, so the server is already running.
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // Stored before any activity starts, because open() is only called from the tests after
        // this.
        new SessionPrefs(app).saveCredentials("user", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        // The registered paths below end in 4711 (inbox) and 77 (teachers, groups), so these ids
        // must match them.
        profile.setStudentId(4711);
        profile.setInstitutionId(77);
    }

    /**
     * Polls up to 150 times: a 20 ms real sleep lets background threads finish, then idling the
     * main looper runs the callbacks they posted. That gives about 3 seconds in total before the
     * final check fails with "timed out".
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Idles first so the fragment transaction a click has just queued is committed before the
     * container is looked up.
     */
    private static Fragment shown(ActivityController<MailTypesActivity> controller) {
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the row [index] of the list dialog shown last. */
    private static void pick(int index) {
        // Assumes the latest dialog is a MaterialDialog with a plain list adapter; itemClicked
        // acts as a tap on that row, and the idle delivers the selection callback.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((PlainListDialogAdapter) DialogListExtKt.getListAdapter(dialog)).itemClicked(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ActivityController<MailTypesActivity> open() {
        // setup() takes the activity through create, start, resume and visible, so its inbox
        // request is sent at once.
        return Robolectric.buildActivity(MailTypesActivity.class, new Intent(app, MailTypesActivity.class)).setup();
    }

    private JsonObject sentMail() throws InterruptedException {
        // Waits up to 5000 ms; the body is a JSON array and only its first element is returned as
        // the mail.
        RecordedRequest request = server.awaitRequest("POST", "/MailServices/mail/create", 5000);
        assertNotNull("no mail was sent", request);
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonArray().get(0).getAsJsonObject();
    }

    @Test
    public void anInboxMailOpensAndAReplyQuotesIt() throws Exception {
        new ProfilePrefs(app).setUserRole("S1");
        server.answer("GET", "/MailServices/mail/inbox/4711", "[{\"subject\":\"Exam\",\"studentName\":\"Mrs Rao\","
                + "\"mailBody\":\"Bring a pencil\",\"imageUrl\":\"\"}]");
        // An empty success list, so the teacher lookup made for role S1 gets a valid reply.
        server.answer("GET", "/LoginDBServices/teacherDetails/77", "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        ActivityController<MailTypesActivity> controller = open();
        RecyclerView list = controller.get().findViewById(R.id.rv_mailList);
        await(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView has no child views until it is measured and laid out; an exact 1080 by
        // 1920 size makes getChildAt(0) return the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Exam", text(row, R.id.tv_title));
        assertEquals("Mrs Rao", text(row, R.id.tv_sender));

        // Clicking the row replaces the inbox with the reading fragment for that mail.
        row.findViewById(R.id.ll_mailitem).performClick();
        Fragment read = shown(controller);
        assertTrue(read instanceof ReadMailFragment);
        assertEquals("Exam", text(read.requireView(), R.id.tv_MailSubject));
        assertEquals("Bring a pencil", text(read.requireView(), R.id.tv_MailBody));

        // The reply composer is prefilled: subject "Re:" with no space, the sender's name as
        // recipient, and a body of a newline, "<sender> wrote:", a newline and then the original
        // body.
        read.requireView().findViewById(R.id.fabMenuReply).performClick();
        Fragment reply = shown(controller);
        assertTrue(reply instanceof ComposeMailFragment);
        assertEquals("Re:Exam", text(reply.requireView(), R.id.editTextMailSubject));
        assertEquals("Mrs Rao", text(reply.requireView(), R.id.editTextToParent));
        assertEquals("\nMrs Rao wrote:\nBring a pencil", text(reply.requireView(), R.id.editTextMailBody));
        controller.pause().stop().destroy();
    }

    @Test
    public void aTeacherPickedFromTheListIsSentTheComposedMail() throws Exception {
        new ProfilePrefs(app).setUserRole("S1");
        server.answer("GET", "/MailServices/mail/inbox/4711", "[]");
        // One teacher, whose display name fills the recipient field and whose email becomes the
        // mail's "to".
        server.answer("GET", "/LoginDBServices/teacherDetails/77", "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"institutionUserIdTeacher\":\"31\",\"institutionUserName\":\"Mr Sen\",\"email\":\"sen@school.example\"}]}");
        server.answer("POST", "/MailServices/mail/create", "{}");
        ActivityController<MailTypesActivity> controller = open();
        controller.get().findViewById(R.id.fb_composemail).performClick();
        ComposeMailFragment compose = (ComposeMailFragment) shown(controller);
        View root = compose.requireView();
        // Hidden for S1, which never chooses a group.
        assertEquals(View.GONE, root.findViewById(R.id.mailGroupRow).getVisibility());
        // The teacher list arrives in the background, so the dialog cannot be opened before this
        // map is filled.
        await(() -> !compose.getTeachersMap$vpsjangipur().isEmpty());

        // Opens the teacher list dialog; pick(0) selects its only row.
        root.findViewById(R.id.editTextToParent).performClick();
        pick(0);
        assertEquals("Mr Sen", text(root, R.id.editTextToParent));
        ((EditText) root.findViewById(R.id.editTextMailSubject)).setText("Leave");
        ((EditText) root.findViewById(R.id.editTextMailBody)).setText("I am ill today");
        // Calls the fragment's menu handler directly with a fake item, so no menu has to be
        // inflated.
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));

        JsonObject mail = sentMail();
        assertEquals("sen@school.example", mail.get("to").getAsString());
        assertEquals("Leave", mail.get("subject").getAsString());
        assertEquals("I am ill today", mail.get("body").getAsString());
        // The sender is the student id from setUp, sent as a string.
        assertEquals("4711", mail.get("from").getAsString());
        // The toast shows only after the server's reply is posted back, hence the wait.
        await(() -> "Message Sent".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().stop().destroy();
    }

    @Test
    public void anAdminPicksAGroupBeforeItsStudents() throws Exception {
        new ProfilePrefs(app).setUserRole("TA");
        server.answer("GET", "/MailServices/mail/inbox/4711", "[]");
        server.answer("GET", "/GroupsAndMarksServicesUpdate/allgroup/77", "[{\"groupDescription\":\"Class 5A\",\"groupID\":9,"
                + "\"institutionID\":77}]");
        server.answer("GET", "/GroupsAndMarksServicesUpdate/GetgroupbyId/9", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[{\"Student_Id\":\"501\",\"STUDENT_NAME\":\"Asha\",\"Group_Description\":\"Class 5A\","
                + "\"EMAIL_ID\":\"asha@school.example\"}]}");
        server.answer("POST", "/MailServices/mail/create", "{}");
        ActivityController<MailTypesActivity> controller = open();
        // Compose FAB for role TA.
        controller.get().findViewById(R.id.fb_composemail).performClick();
        // the composer alone, before any answer reaches the main thread
        controller.get().getSupportFragmentManager().executePendingTransactions();
        ComposeMailFragment compose =
                (ComposeMailFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        View root = compose.requireView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.mailGroupRow).getVisibility());

        // before the groups have arrived, and before a group is picked
        root.findViewById(R.id.mailGroupRow).performClick();
        // Tapping the group row while the groups are still loading only shows this toast.
        assertEquals("Fetching activities, please wait", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.editTextToParent).performClick();
        // The recipient field refuses to open until a group is chosen.
        assertEquals("Please select a group", ShadowToast.getTextOfLatestToast());

        await(() -> !compose.getGroupMap$vpsjangipur().isEmpty());
        root.findViewById(R.id.mailGroupRow).performClick();
        // Choosing the group (id 9) starts the student request registered under GetgroupbyId/9.
        pick(0);
        assertEquals("Class 5A", text(root, R.id.lblToGroup));
        await(() -> !compose.getStudentsMap$vpsjangipur().isEmpty());
        root.findViewById(R.id.editTextToParent).performClick();
        pick(0);
        assertEquals("Asha", text(root, R.id.editTextToParent));
        ((EditText) root.findViewById(R.id.editTextMailSubject)).setText("Homework");
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));

        JsonObject mail = sentMail();
        // The mail goes to the chosen student's EMAIL_ID, while the field shows STUDENT_NAME.
        assertEquals("asha@school.example", mail.get("to").getAsString());
        assertEquals("Homework", mail.get("subject").getAsString());
        controller.pause().stop().destroy();
    }

    @Test
    public void thePostAlertAndAnnouncementButtonsOpenThePostScreenOfTheirType() throws Exception {
        new ProfilePrefs(app).setUserRole("TA");
        server.answer("GET", "/MailServices/mail/inbox/4711", "[]");
        server.answer("GET", "/GroupsAndMarksServicesUpdate/allgroup/77", "[]");
        ActivityController<MailTypesActivity> controller = open();
        // Index-aligned with types: the announcement button maps to NOTIFICATION.
        int[] buttons = {R.id.fabMenuPost, R.id.fabMenuAlert, R.id.fabMenuAnnocement};
        MessageType[] types = {MessageType.POST, MessageType.ALERT, MessageType.NOTIFICATION};
        for (int i = 0; i < buttons.length; i++) {
            controller.get().findViewById(buttons[i]).performClick();
            Fragment post = shown(controller);
            assertTrue(post instanceof SendPostFragment);
            assertEquals(types[i], ((SendPostFragment) post).getNotificationType());
            // Going back pops the post screen so the next button is reachable; the idle commits
            // the pop.
            controller.get().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.pause().stop().destroy();
    }
}
