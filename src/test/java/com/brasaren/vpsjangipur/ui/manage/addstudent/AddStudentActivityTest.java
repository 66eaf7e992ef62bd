/*
 * Drives AddStudentActivity, which lists the phone's contacts, filters them with a search box and
 * posts an OTP request for each checked contact. PhoneContacts is registered under the contacts
 * authority so that the activity's query gets two fixed rows. READ_CONTACTS is granted first;
 * without the grant, tapping add only gives the none-selected toast, as the second test shows. The
 * first test checks that toast, narrows the list by search, checks one row and reads the request
 * body. In that body the contact's number reaches the server as its last ten digits.
 */
package com.brasaren.vpsjangipur.ui.manage.addstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import com.brasaren.vpsjangipur.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Duration;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import testhost.AppHost;

/** Students added from the phone's contacts (the student list's "Phone Contacts" choice): search, pick, ask for the OTP. */
@RunWith(RobolectricTestRunner.class)
public class AddStudentActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * This is the plain signup OTP path, not the WithUserId path that the guardian and teacher
     * forms post to.
     */
    private static final String OTP = "/NewSignUpService/postInstitutionUserOtp";

    /** The phone's contacts provider, answering its phone rows. */
    public static class PhoneContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, selection, projection and order, and returns the same two rows every
         * time; any narrowing is left to the activity's search. The column names match
         * ContactsContract's display_name and the phone number's data1.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"display_name", "data1"});
            // This number is formatted with a country code and spaces. Its digits are
            // 919830012345, so the last ten, 9830012345, are what the request must carry.
            cursor.addRow(new String[] {"Anika Roy", "+91 98300 12345"});
            // This number is already ten digits, so trimming leaves it unchanged.
            cursor.addRow(new String[] {"Bilal Khan", "9830054321"});
            return cursor;
        }
        /**
         * Only query matters to this screen; the other methods answer null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPickedContactGetsAnOtpWithItsLastTenDigits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ProfilePrefs(app).setInstitutionId(77);
        // Granted before setup so the activity can read contacts as soon as it starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers PhoneContacts under ContactsContract.AUTHORITY, so the activity's resolver
        // queries reach it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        host.server().answer("POST", OTP, "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[{\"InstitutionUserOtp \":{\"phoneNumber\":\"9830012345\",\"otp\":4321}}]}");
        ActivityController<AddStudentActivity> screen =
                Robolectric.buildActivity(AddStudentActivity.class, new Intent(app, AddStudentActivity.class)).setup();
        AddStudentActivity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.selectedContactRecycler);
        // Both rows are listed before any search.
        assertEquals(2, list.getAdapter().getItemCount());

        activity.findViewById(R.id.btnGetSelectedContacts).performClick();
        // With nothing checked, the button only shows a toast.
        assertEquals("You have not selected any students", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.etSearchContact)).setText("anika");
        // The lower-case query still matches the capitalised name, leaving exactly one row.
        assertEquals(1, list.getAdapter().getItemCount());
        // The RecyclerView has no window under Robolectric, so it is measured and laid out by hand
        // to create the child views that getChildAt returns.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Anika Roy", ((TextView) list.getChildAt(0).findViewById(R.id.txtContactName)).getText().toString());
        // Clicking the row's checkbox marks that contact as selected for the add button.
        list.getChildAt(0).findViewById(R.id.chkboxSelectContacts).performClick();
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.chkboxSelectContacts)).isChecked());
        activity.findViewById(R.id.btnGetSelectedContacts).performClick();

        RecordedRequest request = host.server().awaitRequest("POST", OTP, 5000);
        assertNotNull("no OTP was asked for", request);
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("Anika Roy", body.get("firstName").getAsString());
        assertEquals("9830012345", body.get("phoneNumber").getAsString());
        // Picked contacts are posted with role S1 and the stored institution 77.
        assertEquals("S1", body.get("institutionUserRole").getAsString());
        assertEquals(77, body.get("institutionId").getAsInt());
        // Polls the same way as elsewhere, up to about 5 s, until the success reply finishes the
        // activity.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void withoutContactsPermissionTappingAddSaysNoneSelected() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AddStudentActivity> screen =
                Robolectric.buildActivity(AddStudentActivity.class, new Intent(app, AddStudentActivity.class)).setup();
        screen.get().findViewById(R.id.btnGetSelectedContacts).performClick();
        assertEquals("You have not selected any students", ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
    }
}
