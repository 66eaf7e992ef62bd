/*
 * Builds a StudentLiveClassAssessmentActivity from an intent carrying a ContentItem whose file
 * type is audio, with a login and student id already saved, and checks that the viewer refuses the
 * item. A refusal must show a toast, finish the activity, leave the container without a fragment
 * and send no request to the AppHost server, so the file type has to be judged before any fragment
 * or network work starts.
 */
package com.brasaren.vpsjangipur.ui.garrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.model.meeting.content.ContentItem;
import com.brasaren.vpsjangipur.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import testhost.AppHost;

/** A live class's assessment in the student's viewer. */
@RunWith(RobolectricTestRunner.class)
public class StudentLiveClassAssessmentActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aFileTypeWithNoViewerIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // Credentials and a student id are saved first, so the refusal can only come from the file
        // type and not from a missing login.
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        ContentItem assessment = new ContentItem();
        assessment.contentFiletype = "audio/mpeg";
        assessment.contentId = 21;
        assessment.contentName = "Fractions";
        assessment.subjectName = "Maths";
        assessment.topicName = "Numbers";
        assessment.contentFilepath = "https://files.example/fractions.mp3";
        assessment.teacherId = 9;
        Intent intent = new Intent(app, StudentLiveClassAssessmentActivity.class)
                .putExtra("assessment", (android.os.Parcelable) assessment);
        ActivityController<StudentLiveClassAssessmentActivity> viewer = Robolectric.buildActivity(
                StudentLiveClassAssessmentActivity.class, intent).setup();
        // Draining the main looper runs any posted work, so the toast and the finish are in place
        // before the asserts read them.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("File type not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.get().isFinishing());
        assertNull(viewer.get().getSupportFragmentManager().findFragmentById(R.id.container));
        assertTrue(host.server().requests().isEmpty());
        viewer.pause().stop().destroy();
    }
}
