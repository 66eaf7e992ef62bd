/*
 * Starts the preview screen with the intent a completed class test's answer-sheet button builds,
 * with a saved login and student id. It then checks that the screen's WebView was asked to load
 * the URL given in the web_url extra. The controller runs create, start and resume through setup
 * and is then paused, stopped and destroyed, so the activity ends its lifecycle inside the test.
 */
package com.brasaren.vpsjangipur.ui.contest.young_ruskin.result;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.vpsjangipur.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** The preview of a file (a class test's answer sheet, a certificate): the page of its URL. */
@RunWith(RobolectricTestRunner.class)
public class YRBPreviewActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void showsThePageOfTheFile() {
        Application app = RuntimeEnvironment.getApplication();
        // Credentials and a student id are saved before the activity is built, as a logged-in user
        // would have them.
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        // the intent a completed class test's "Answer Sheet" button builds
        Intent intent = new Intent(app, YRBPreviewActivity.class).putExtra("web_url", "http://files.example/sheet.jpg").putExtra("type", "");
        ActivityController<YRBPreviewActivity> controller = Robolectric.buildActivity(YRBPreviewActivity.class, intent).setup();
        WebView page = controller.get().findViewById(R.id.webView);
        // getLastLoadedUrl reports the URL of the WebView's last load call, so this passes only
        // when the web_url value, with an empty type, reaches the WebView as it was given.
        assertEquals("http://files.example/sheet.jpg", shadowOf(page).getLastLoadedUrl());
        controller.pause().stop().destroy();
    }
}
