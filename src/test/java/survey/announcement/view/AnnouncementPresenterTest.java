/*
 * Starts the SDK, queues one announcement in SurveyPlugin and brings a plain activity to the
 * foreground, which makes the SDK start AnnouncementActivity. The test then builds that activity
 * from the captured intent and taps submit. Submitting must store the announcement in the cache
 * keyed by its id, record the time of the last announcement in preferences, start the submitter
 * service and finish the screen.
 */
package survey.announcement.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.instabug.survey.R;
import com.instabug.survey.SurveyPlugin;
import com.instabug.survey.announcements.cache.AnnouncementCacheManager;
import com.instabug.survey.announcements.network.InstabugAnnouncementSubmitterService;
import com.instabug.survey.announcements.ui.activity.AnnouncementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.sdk.survey.announcement.models.Announcement;
import app.sdk.survey.announcement.settings.AnnouncementPreferences;
import sdk.SdkStart;

/**
 * An announcement, shown by the SDK as the app comes to the foreground, answered: stored, timed, handed to the
 * submitter, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnnouncementPresenterTest {
    @Test
    public void done_submitsTheAnnouncement() {
        SdkStart.start();
        Announcement announcement = new Announcement();
        announcement.id = 42;
        announcement.type = 100;
        announcement.title = "New quizzes";
        SurveyPlugin.announcements.add(announcement);
        // Setting up any activity brings the app to the foreground; that is what shows the queued
        // announcement, as the next started activity confirms.
        Robolectric.buildActivity(Activity.class).setup();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnnouncementActivity.class.getName(), shown.getComponent().getClassName());
        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class, shown).setup().get();
        // The screen must show the title given to the queued announcement.
        assertEquals("New quizzes", ((TextView) activity.findViewById(R.id.instabug_announcement_title)).getText().toString());

        activity.findViewById(R.id.instabug_btn_submit).performClick();

        // The announcement with id 42 must be cached under the long key 42 after submission.
        assertEquals("New quizzes", AnnouncementCacheManager.announcements.get(42L).title);
        // 0 is the default when the key is absent, so a positive value shows a time was stored on
        // submission.
        assertTrue(AnnouncementPreferences.instance.preferences.getLong("last_announcement_time", 0) > 0);
        // the last started: the session's start started the session uploader before
        List<Intent> services = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // services.size() - 1 selects the most recently started service, which must be the
        // announcement submitter.
        Intent started = services.get(services.size() - 1);
        assertEquals(InstabugAnnouncementSubmitterService.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
