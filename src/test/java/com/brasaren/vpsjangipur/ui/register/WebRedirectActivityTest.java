/*
 * Builds the in-app web page activity from the intent made by its companion factory for the
 * terms-of-use page type. It then checks the URL last handed to the WebView and the activity's
 * title, which comes from the page's string resource.
 */
package com.brasaren.vpsjangipur.ui.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import app.util.WebPageType;
import com.brasaren.vpsjangipur.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** An in-app web page: the screen opens the page's URL under its title. */
@RunWith(RobolectricTestRunner.class)
public class WebRedirectActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void webPageOpensItsUrl() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<WebRedirectActivity> screen = Robolectric.buildActivity(WebRedirectActivity.class,
                WebRedirectActivity.Companion.createIntent(app, WebPageType.TOU)).setup();

        WebView webView = screen.get().findViewById(R.id.webView);
        // Robolectric's WebView records the last URL passed to it, so this checks what was
        // requested without fetching any page.
        assertEquals("https://www.portal.example/tou", shadowOf(webView).getLastLoadedUrl());
        assertEquals(app.getString(R.string.action_tou), screen.get().getTitle().toString());
        screen.pause().stop().destroy();
    }
}
