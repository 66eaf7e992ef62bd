/*
 * Robolectric tests for a profile photo upload. ProfileActivity is built with a stored profile.
 * Its fragment in common_container is asked to upload a small temp file, which enqueues work with
 * JobScheduler; WorkKeepingJobScheduler keeps that work. The test runs ProfileImageUpdateService
 * on it by hand and idles the main looper so the screen reacts. A successful answer is expected to
 * store contentPath as the image URL and hide the avatar spinner. A 500 answer stores no URL but
 * also hides the spinner.
 */
package com.brasaren.vpsjangipur.ui.profile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.teacher.profile.StudentProfileFragment;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.profile.ui.ProfileActivity;
import java.io.File;
import java.nio.file.Files;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import standin.server.ServerStandIn;
import testhost.AppHost;
import testhost.WorkKeepingJobScheduler;

/** A new profile photo from my profile: enqueued by the profile screen, uploaded by the service, shown on its broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkKeepingJobScheduler.class)
public class ProfileImageUpdateServiceTest {

    private static final String UPLOAD_PATH = "/ConnectServiceApp/ProfileImageUploder";
    /**
     * The URL the server returns as contentPath, expected afterwards as the stored image URL.
     */
    private static final String IMAGE_URL = "http://api.example:8080/images/4711.jpg";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;
    private ActivityController<ProfileActivity> controller;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // The kept work list is static, so it is cleared before each test for the size check to
        // count only this test's upload.
        WorkKeepingJobScheduler.enqueued.clear();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUsername("pupil");
        profile.setUserRole("S1");
        controller = Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)).setup();
        // Idling lets the fragment in common_container attach before the tests look it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks [photo] on the profile screen and runs the upload the screen enqueued. */
    private void uploadFromProfile(File photo) {
        StudentProfileFragment fragment = (StudentProfileFragment)
                controller.get().getSupportFragmentManager().findFragmentById(R.id.common_container);
        fragment.uploadProfileImage(photo.getAbsolutePath());
        // The spinner shows as soon as the upload is enqueued, and exactly one piece of work is
        // kept.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.avatarProgressBar).getVisibility());
        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        ServiceController<ProfileImageUpdateService> service =
                Robolectric.buildService(ProfileImageUpdateService.class).create();
        // What the job's processor does with the work (on its own thread)
        service.get().onHandleWork(WorkKeepingJobScheduler.enqueued.get(0).getIntent());
        // Idling delivers what the service posted to the main thread, which is expected to hide
        // the spinner.
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    private static File photo() throws Exception {
        // createTempFile adds characters between prefix and suffix, so the body check matches only
        // the "JPEG_4711" prefix of the filename.
        File photo = File.createTempFile("JPEG_4711", ".jpg");
        // Only a few bytes are written; the tests check the multipart header and the stored URL,
        // never the image content.
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        photo.deleteOnExit();
        return photo;
    }

    @Test
    public void uploadedPhotoBecomesTheProfileImage() throws Exception {
        server.answer("POST", UPLOAD_PATH, "{\"attributes\":{\"contentPath\":\"" + IMAGE_URL + "\"}}");

        uploadFromProfile(photo());

        RecordedRequest sent = server.awaitRequest("POST", UPLOAD_PATH, 5000);
        assertNotNull("the photo was not uploaded", sent);
        String path = ServerStandIn.pathOf(sent);
        // Everything after the first '?' is compared; without a '?', indexOf gives -1 and the
        // whole path would be compared.
        String query = path.substring(path.indexOf('?') + 1);
        // The user id and username from setUp appear in this order in the query.
        assertEquals("InstitutionUserId=4711&InstitutionId=426&InstitutionUserName=pupil", query);
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("name=\"file\"; filename=\"JPEG_4711"));
        assertEquals(IMAGE_URL, new ProfilePrefs(app).getImageUrl());
        assertEquals(View.GONE, controller.get().findViewById(R.id.avatarProgressBar).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void failedUploadKeepsTheOldImage() throws Exception {
        // This overload answers with status 500.
        server.answer("POST", UPLOAD_PATH, 500, "{}");

        uploadFromProfile(photo());

        assertNotNull(server.awaitRequest("POST", UPLOAD_PATH, 5000));
        // After the failed upload no image URL has been stored.
        assertEquals("", new ProfilePrefs(app).getImageUrl());
        assertEquals(View.GONE, controller.get().findViewById(R.id.avatarProgressBar).getVisibility());
        controller.pause().stop().destroy();
    }
}
