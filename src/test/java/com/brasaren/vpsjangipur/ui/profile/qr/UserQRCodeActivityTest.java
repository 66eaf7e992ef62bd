/*
 * Robolectric tests for UserQRCodeActivity against the ServerStandIn. setUp stores credentials and
 * a profile whose name and phone are shown at once. The POST for the QR code carries the student
 * id. One test checks the details and the request body. Another takes the network away and expects
 * a toast and no request. A third recreates the activity after the first answer and expects the
 * code to be asked again, waiting each time until the swipe-refresh spinner stops.
 */
package com.brasaren.vpsjangipur.ui.profile.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.vpsjangipur.R;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** My QR code, opened from the dashboard's drawer. */
@RunWith(RobolectricTestRunner.class)
public class UserQRCodeActivityTest {

    private static final String QR_PATH = "/flaskapp/tally/generateQRCode";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setFirstName("Asha");
        profile.setLastName("Verma");
        // The first name, last name and this number are expected in tv_userDetails as "Asha
        // Verma", a newline, then the number.
        profile.setPrimaryContactNumber("5550100300");
    }

    private ActivityController<UserQRCodeActivity> open() {
        return Robolectric.buildActivity(UserQRCodeActivity.class, new Intent(app, UserQRCodeActivity.class)).setup();
    }

    @Test
    public void myDetailsAreShownAndMyQrCodeIsAsked() throws Exception {
        server.answer("POST", QR_PATH, "{\"Status\":\"SUCCESS\",\"user\":{\"qr_code\":\"http://api.example/qr/4711.png\"}}");

        ActivityController<UserQRCodeActivity> controller = open();

        // Checked right after setup, without waiting for the server, so the details come from the
        // stored profile.
        assertEquals("Asha Verma\n5550100300",
                ((TextView) controller.get().findViewById(R.id.tv_userDetails)).getText().toString());
        RecordedRequest sent = server.awaitRequest("POST", QR_PATH, 5000);
        assertNotNull("the QR code was not asked", sent);
        String body = sent.getBody().readUtf8();
        // The id was stored as the int 4711 but is expected in the JSON body as the string "4711".
        assertTrue(body, body.contains("\"user_id\":\"4711\""));
        controller.pause().stop().destroy();
    }

    @Test
    public void offlineAsksNothingAndSaysSo() throws Exception {
        // With no active network info the activity treats itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ActivityController<UserQRCodeActivity> controller = open();

        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        // A 300 ms wait is enough to show that nothing was sent; null means no such request
        // arrived.
        assertNull(server.awaitRequest("POST", QR_PATH, 300));
        controller.pause().stop().destroy();
    }

    @Test
    public void myQrCodeScreenIsRecreatedAfterItsCodeCame() throws Exception {
        server.answer("POST", QR_PATH, "{\"Status\":\"SUCCESS\",\"user\":{\"qr_code\":\"http://api.example/qr/4711.png\"}}");
        ActivityController<UserQRCodeActivity> controller = open();
        assertNotNull(server.awaitRequest("POST", QR_PATH, 5000));
        // The spinner stopping marks that the answer has been handled, so recreate() below does
        // not race it.
        assertTrue(AppHost.waitFor(() -> !((SwipeRefreshLayout) controller.get().findViewById(R.id.commonSwipeRefresh)).isRefreshing()));

        // a rotation: the new screen gets the code that came before
        controller.recreate();
        // The recreated screen makes its own POST; the test awaits that second request.
        assertNotNull("the QR code was not asked again", server.awaitRequest("POST", QR_PATH, 5000));
        assertTrue(AppHost.waitFor(() -> !((SwipeRefreshLayout) controller.get().findViewById(R.id.commonSwipeRefresh)).isRefreshing()));
        controller.pause().stop().destroy();
    }
}
