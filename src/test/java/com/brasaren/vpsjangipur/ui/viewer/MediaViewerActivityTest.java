/*
 * Robolectric tests of MediaViewerActivity choosing a viewer fragment by the media type it is
 * given. view builds a Media for "The Kite" with the given type and extension, files served under
 * /files/ as kite plus the extension, and opens it. shown idles the main looper and returns
 * whatever sits in the container. Video and image open their fragments at once, while any other
 * type opens nothing and shows a toast. A pdf first asks for both storage permissions, and shows
 * its viewer and fetches the file only after the grant is delivered.
 */
package com.brasaren.vpsjangipur.ui.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import app.activity.model2.Media;
import app.attachment.ExoPlayerFragment;
import app.attachment.ImageViewerFragment;
import app.attachment.PdfViewerFragment;
import com.brasaren.vpsjangipur.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import testhost.AppHost;

/** One media file opened by its type, as the exam centre's suggestions open it: video, image, PDF (once storage may be read). */
@RunWith(RobolectricTestRunner.class)
public class MediaViewerActivityTest {

    /**
     * The order matches the requested permissions asserted with assertArrayEquals.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Rule
    public final AppHost host = new AppHost();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Reuses MediaActivityTest's login, so the same fresh setup and pupil are in place.
        MediaActivityTest.logIn();
    }

    @After
    public void tearDown() {
        app.getSharedPreferences("prefs::session", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private ActivityController<MediaViewerActivity> view(String type, String extension) {
        Media media = new Media("REFERENCE", "The Kite", "91", "1", "http://api.example:8080/files/", type, extension, "kite");
        return Robolectric.buildActivity(MediaViewerActivity.class, new Intent(app, MediaViewerActivity.class)
                .putExtra("com.brasaren.vpsjangipur:EXTRA_SELECTED_SUGGESTION", media)).setup();
    }

    private static Fragment shown(ActivityController<MediaViewerActivity> viewer) {
        shadowOf(Looper.getMainLooper()).idle();
        return viewer.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachTypeOpensItsViewer() {
        ActivityController<MediaViewerActivity> video = view("video", "mp4");
        assertTrue(shown(video) instanceof ExoPlayerFragment);
        video.pause().stop().destroy();

        ActivityController<MediaViewerActivity> image = view("image", "png");
        assertTrue(shown(image) instanceof ImageViewerFragment);
        image.pause().stop().destroy();

        // A type without a viewer leaves the container empty and shows "Cannot view this content".
        ActivityController<MediaViewerActivity> other = view("audio", "mp3");
        assertNull(shown(other));
        assertEquals("Cannot view this content", ShadowToast.getTextOfLatestToast());
        other.pause().stop().destroy();
    }

    @Test
    public void aPdfOpensOnceStorageMayBeRead() throws Exception {
        ActivityController<MediaViewerActivity> pdf = view("pdf", "pdf");
        // Before permission is granted, no viewer is shown and the request carries code 25 with
        // both permissions.
        assertNull(shown(pdf));
        ShadowActivity.PermissionsRequest asked = shadowOf(pdf.get()).getLastRequestedPermission();
        assertEquals(25, asked.requestCode);
        assertArrayEquals(STORAGE, asked.requestedPermissions);

        // The permissions are granted on the application's shadow, and then the result is
        // delivered to the activity by hand with the same code and two grants.
        shadowOf(app).grantPermissions(STORAGE);
        pdf.get().onRequestPermissionsResult(25, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(shown(pdf) instanceof PdfViewerFragment);
        // the viewer fetches the file (none here) and says so while it is open
        assertNotNull(host.server().awaitRequest("GET", "/files/kite.pdf", 5000));
        // About 2 s of looper time and sleep let the viewer handle the fetch's outcome while it is
        // still open, before the activity is torn down.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        pdf.pause().stop().destroy();
    }
}
