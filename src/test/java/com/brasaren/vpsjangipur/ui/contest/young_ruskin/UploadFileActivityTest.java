package com.brasaren.vpsjangipur.ui.contest.young_ruskin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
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

/** The story entry my story opens (YoungRuskinBondActivity.onActionSelected's intent): the written story is shown. */
@RunWith(RobolectricTestRunner.class)
public class UploadFileActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void showsTheWrittenStory() {
        Application app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        Intent intent = new Intent(app, UploadFileActivity.class).putExtra("action", "Write").putExtra("filePath", "Once upon a time");
        ActivityController<UploadFileActivity> controller = Robolectric.buildActivity(UploadFileActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Once upon a time", ((TextView) controller.get().findViewById(R.id.uploadText)).getText().toString());
        controller.pause().stop().destroy();
    }
}
