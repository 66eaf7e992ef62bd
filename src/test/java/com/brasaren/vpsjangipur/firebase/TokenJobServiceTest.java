/*
 * Checks the FCM token's upload from scheduling to the request the server records.
 * scheduleTokenUpdate only records a service start under Robolectric, so scheduleAndRun builds
 * TokenJobService from that same intent and starts it. The job posts its JSON to the host's
 * server, and the test reads that body from the recorded request. The reply comes back
 * asynchronously, so awaitFinished polls until the service has stopped itself. setUp logs in and
 * sets student id 4711 first, because the body's userId and lastUpdatedId are expected to carry
 * that id.
 */
package com.brasaren.vpsjangipur.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The FCM token's upload: scheduled by TokenJobService.scheduleTokenUpdate, posted by the job. */
@RunWith(RobolectricTestRunner.class)
public class TokenJobServiceTest {

    /**
     * The path the server is told to answer and later asked for the recorded request.
     */
    private static final String TOKEN_PATH = "/LoginModule2/addDeviceIdByUser";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        // 4711 is asserted later as both userId and lastUpdatedId in the posted body.
        new ProfilePrefs(app).setStudentId(4711);
    }

    /** Schedules the token's upload and runs the job the dispatcher starts. */
    private ServiceController<TokenJobService> scheduleAndRun(String token) {
        TokenJobService.Companion.scheduleTokenUpdate(app, token);
        // Robolectric records the start instead of running it. The recorded intent is reused so
        // the job gets the token extras the scheduler put in.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no job started", started);
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        return Robolectric.buildService(TokenJobService.class, started).create().startCommand(0, 1);
    }

    /** Waits for the job's answer to reach the main thread and the job to finish. */
    private void awaitFinished(TokenJobService service) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds. The sleep lets the network thread get
        // its answer, and idling the main looper runs whatever that answer posted there, up to the
        // job stopping itself.
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the job did not finish", shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tokenIsPostedForTheLoggedInUser() throws Exception {
        server.answer("POST", TOKEN_PATH, "{\"status\":\"ok\"}");

        ServiceController<TokenJobService> job = scheduleAndRun("fcm-token-1");

        RecordedRequest sent = server.awaitRequest("POST", TOKEN_PATH, 5000);
        assertNotNull("the token was not posted", sent);
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("\"appType\":\"elsa\""));
        assertTrue(body, body.contains("\"deviceId\":\"fcm-token-1\""));
        assertTrue(body, body.contains("\"userId\":4711"));
        assertTrue(body, body.contains("\"lastUpdatedId\":4711"));
        awaitFinished(job.get());
        job.destroy();
    }

    @Test
    public void failedPostFinishesTheJobWithoutRetry() throws Exception {
        // Status 500 makes the post fail, while the request is still recorded.
        server.answer("POST", TOKEN_PATH, 500, "{}");

        ServiceController<TokenJobService> job = scheduleAndRun("fcm-token-2");

        assertNotNull(server.awaitRequest("POST", TOKEN_PATH, 5000));
        awaitFinished(job.get());
        // No new start was recorded after the failure, which shows the job did not schedule a
        // retry.
        assertNull("the job was started again", shadowOf(app).getNextStartedService());
        job.destroy();
    }
}
