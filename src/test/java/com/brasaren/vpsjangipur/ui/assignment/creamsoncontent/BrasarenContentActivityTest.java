/*
 * Tests the teacher's screen for making an assignment from the platform's content catalogue. It
 * loads the catalogue into a list, and tapping a row fetches that content's file details and asks
 * for confirmation. A confirmed dialog POSTs the new assignment, then finishes with RESULT_OK and
 * a toast. Each test primes the server's answers for the catalogue, content and create paths
 * before starting the activity. The tests also check the empty-catalogue message, and that a
 * refused creation keeps the screen open with an error toast.
 */
package com.brasaren.vpsjangipur.ui.assignment.creamsoncontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppHost.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.brasaren.vpsjangipur.R;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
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

/** A teacher makes an assignment of the platform's content: the catalogue, the content's file, the assignment created. */
@RunWith(RobolectricTestRunner.class)
public class BrasarenContentActivityTest {

    private static final String CATALOGUE_PATH = "/SampleTeachersParentServicesbyservice2/getAllContentMasterTable/0/0";
    /**
     * The 905 matches the Content_Master_ID of the first catalogue entry, so this is what tapping
     * that row fetches.
     */
    private static final String CONTENT_PATH = "/SampleLanguagelabservices-0.0.2-SNAPSHOT/lab-activities/getContent/905";
    private static final String CREATE_PATH = "/StudentAssignmentServices_base64/createAssignment";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ServerStandIn server;
    private ActivityController<BrasarenContentActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = host.server();
        AppHost.logIn(app, "teacher", "secret", 4711, "TA");
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Builds one catalogue entry in which only the id and name vary; the type, count, image path
     * and mapping id are fixed.
     */
    private static String content(int id, String name) {
        return "{\"Content_Type\":\"pdf\",\"Total_Content_Detail_Count\":1,\"Content_Image_Path\":\"\",\"Activity_Mapping_ID\":3,"
                + "\"Content_Master_Name\":\"" + name + "\",\"Content_Master_ID\":" + id + "}";
    }

    /** The teacher's assignment list starts it with a plain intent; returns the catalogue's list once it shows [count] rows. */
    private RecyclerView start(int count) throws InterruptedException {
        // Launched with a bare intent and no extras, so the catalogue has no parameters.
        screen = Robolectric.buildActivity(BrasarenContentActivity.class, new Intent(app, BrasarenContentActivity.class)).setup();
        RecyclerView list = screen.get().findViewById(R.id.brasarenContentList);
        // Waits until the adapter holds the expected rows and at least one request has reached the
        // server, so an adapter that starts empty doesn't pass the check for zero rows early.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == count && server.requests().size() > 0));
        // The rows only become children once the list is measured and laid out; 1080 by 1920
        // leaves room for both catalogue rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private MaterialDialog confirmFor(RecyclerView list, int position) throws InterruptedException {
        list.getChildAt(position).performClick();
        // Waits until the latest dialog is a shown MaterialDialog, since the row click opens it
        // asynchronously.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void teacherCreatesAnAssignmentFromPlatformContent() throws Exception {
        server.answer("GET", CATALOGUE_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + content(905, "Water cycle") + "," + content(906, "Volcanoes") + "]}");
        server.answer("GET", CONTENT_PATH, "{\"attributes\":{\"status_desc\":\"\",\"content_id\":905,\"status\":\"success\"},"
                + "\"responseList\":[{\"content_Name\":\"Water cycle\",\"content_Master_Name\":\"Water cycle\",\"content_detail_id\":1,"
                + "\"Content_Detail_Sequence_ID\":1,\"content_file_path\":\"http://files.example/science/\",\"content_file_type\":\"Pdf\","
                + "\"content_file_extension\":\"pdf\",\"content_file_name\":\"water\"}]}");
        server.answer("POST", CREATE_PATH, "{\"STATUS\":\"success\",\"AssignmentId\":61}");
        RecyclerView list = start(2);
        assertEquals("Water cycle", ((TextView) list.getChildAt(0).findViewById(R.id.lblContentName)).getText().toString());

        MaterialDialog confirm = confirmFor(list, 0);
        // The content's file details are fetched by the time the dialog is up, within 1000 ms.
        assertNotNull(server.awaitRequest("GET", CONTENT_PATH, 1000));
        DialogActionExtKt.getActionButton(confirm, WhichButton.POSITIVE).performClick();

        RecordedRequest created = server.awaitRequest("POST", CREATE_PATH, 5000);
        assertNotNull("the assignment was not created", created);
        String body = created.getBody().readUtf8();
        // 4711 is the user id given to logIn in setUp.
        assertTrue(body, body.contains("\"teacherId\":\"4711\""));
        assertTrue(body, body.contains("\"contentMasterId\":\"905\""));
        // The path is content_file_path, then content_file_name, a dot and content_file_extension:
        // the folder, "water" and ".pdf".
        assertTrue(body, body.contains("\"contentPath\":\"http://files.example/science/water.pdf\""));
        // The title is the file name "water", not the content name "Water cycle".
        assertTrue(body, body.contains("\"title\":\"water\""));
        // On success the activity finishes with RESULT_OK and toasts the success text.
        assertTrue(waitFor(screen.get()::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        assertEquals("Successfully created", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCatalogueAndARefusedCreationAreTold() throws Exception {
        server.answer("GET", CATALOGUE_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        start(0);
        TextView message = screen.get().findViewById(R.id.contentEmptyMessage);
        assertTrue(waitFor(() -> message.isShown()
                && app.getString(R.string.err_no_brasaren_content).contentEquals(message.getText())));
        // The first activity is closed by hand and `screen` set to null so tearDown doesn't
        // destroy it a second time; the second half then starts a fresh one.
        screen.pause().stop().destroy();
        screen = null;

        server.answer("GET", CATALOGUE_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[" + content(905, "Water cycle") + "]}");
        // Only the file fields are served; this part of the test needs nothing else from the
        // content response.
        server.answer("GET", CONTENT_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"content_file_path\":\"p/\","
                + "\"content_file_type\":\"Pdf\",\"content_file_extension\":\"pdf\",\"content_file_name\":\"water\"}]}");
        // A STATUS other than "success" counts as refused.
        server.answer("POST", CREATE_PATH, "{\"STATUS\":\"failure\"}");
        MaterialDialog confirm = confirmFor(start(1), 0);
        DialogActionExtKt.getActionButton(confirm, WhichButton.POSITIVE).performClick();
        assertNotNull(server.awaitRequest("POST", CREATE_PATH, 5000));
        String refused = app.getString(R.string.err_server_create_assignment);
        assertTrue(waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
        // After a refused creation the screen stays open, so the teacher can try again.
        assertEquals(false, screen.get().isFinishing());
    }
}
