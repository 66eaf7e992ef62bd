package com.brasaren.vpsjangipur.ui.garrilor.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import app.attachment.ImageViewerFragment;
import com.brasaren.vpsjangipur.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** An attachment opened with the intent newIntent builds (from a live room's content or the assessment workspace). */
@RunWith(RobolectricTestRunner.class)
public class AttachmentViewerActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void imageIsShownInTheViewerAndAVideoLinkGoesToItsApp() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AttachmentViewerActivity> image = Robolectric.buildActivity(AttachmentViewerActivity.class,
                AttachmentViewerActivity.Companion.newIntent(app, "https://files.example/live/board.png", "image/png", "501")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(image.get().getSupportFragmentManager().findFragmentById(R.id.attachment_container) instanceof ImageViewerFragment);
        image.get().findViewById(R.id.imgBtnCloseAttachment).performClick();
        assertTrue(image.get().isFinishing());
        image.pause().stop().destroy();

        ActivityController<AttachmentViewerActivity> link = Robolectric.buildActivity(AttachmentViewerActivity.class,
                AttachmentViewerActivity.Companion.newIntent(app, "https://youtube.example/watch?v=42", "youtube", "502")).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://youtube.example/watch?v=42", opened.getDataString());
        assertTrue(link.get().isFinishing());
        link.pause().stop().destroy();
    }
}
