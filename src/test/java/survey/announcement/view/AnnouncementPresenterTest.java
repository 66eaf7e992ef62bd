package survey.announcement.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.instabug.library.Instabug;
import com.instabug.survey.R;
import com.instabug.survey.announcements.cache.AnnouncementCacheManager;
import com.instabug.survey.announcements.network.InstabugAnnouncementSubmitterService;
import com.instabug.survey.announcements.ui.activity.AnnouncementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.sdk.survey.announcement.models.Announcement;
import app.sdk.survey.announcement.settings.AnnouncementPreferences;

/** An announcement answered: stored, timed, handed to the submitter, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnnouncementPresenterTest {
    @Test
    public void done_submitsTheAnnouncement() {
        Instabug.applicationContext = RuntimeEnvironment.getApplication();
        AnnouncementPreferences.instance = null;
        Announcement announcement = new Announcement();
        announcement.id = 42;
        announcement.type = 100;
        announcement.title = "New quizzes";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnouncementActivity.class)
                .putExtra("announcement", announcement);
        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class, intent).setup().get();

        activity.findViewById(R.id.instabug_btn_submit).performClick();

        assertEquals("New quizzes", AnnouncementCacheManager.announcements.get(42L).title);
        assertTrue(AnnouncementPreferences.instance.preferences.getLong("last_announcement_time", 0) > 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(InstabugAnnouncementSubmitterService.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
