/*
 * Opens PreviewActivity through its companion createIntent with a paper's address. It checks that
 * the WebView loads exactly that address with JavaScript enabled, and that the screen reports the
 * download menu item as handled.
 */
package com.brasaren.vpsjangipur.mocktest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import com.brasaren.vpsjangipur.R;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import testhost.AppHost;

/** A mock-test paper's preview: the paper's address is shown, and its download item is handled. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private ActivityController<PreviewActivity> screen;

    @After
    public void tearDown() {
        // The test assigns screen, so tearDown can close it unconditionally.
        screen.pause().stop().destroy();
    }

    @Test
    public void showsThePaperAndHandlesItsDownload() {
        Application app = RuntimeEnvironment.getApplication();
        // As the teacher's topic screen (MockTestTopicFragment) starts it for a paper's file path.
        screen = Robolectric.buildActivity(PreviewActivity.class,
                PreviewActivity.Companion.createIntent(app, "http://files.example/mock/41.pdf")).setup();

        WebView web = screen.get().findViewById(R.id.webView);
        // The shadow records the address of the last loadUrl call, which must equal the one passed
        // to createIntent.
        assertEquals("http://files.example/mock/41.pdf", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The RoboMenuItem carries only the id. A true result means the activity consumed the
        // item; what the download then does is not checked.
        assertTrue(screen.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_download)));
    }
}
